package com.cytevan.androidapps.railinfo.parser;

import android.content.Context;
import android.util.Log;

import com.cytevan.androidapps.railinfo.bean.responseParam.PNRResponse;
import com.cytevan.androidapps.railinfo.bean.responseParam.SeatAvailabilityResponse;
import com.cytevan.androidapps.railinfo.bean.responseParam.TrainFareResponse;
import com.cytevan.androidapps.railinfo.bean.responseParam.TrainRouteResponse;
import com.cytevan.androidapps.railinfo.bean.responseParam.TrainRunningStatus;
import com.cytevan.androidapps.railinfo.bean.responseParam.TrainsBetweenStationsResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Turns the web services' JSON into beans. Each method returns null for a body it cannot read
 * (null, empty or malformed), which the callers report as an error.
 */
public class Parser {

    private static final Gson GSON = new Gson();

    private static <T> T parse(String json, Class<T> type) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            Log.e("My Rail Info", "Unreadable response: " + e.getMessage());
            return null;
        }
    }

    /**
     * A reply without its error flag is unreadable, since the callers unbox it.
     */
    public static PNRResponse parsePnrStatusResponse(Context context, String json) {
        PNRResponse pnrResponse = parse(json, PNRResponse.class);
        return pnrResponse != null && pnrResponse.getError() != null ? pnrResponse : null;
    }

    public static TrainRouteResponse parseTrainRouteDetails(Context context, String json) {
        return parse(json, TrainRouteResponse.class);
    }

    public static TrainRunningStatus parseTrainRunningStatusResponse(Context context, String json) {
        return parse(json, TrainRunningStatus.class);
    }

    public static TrainFareResponse parseTrainFareResponse(Context context, String json) {
        return parse(json, TrainFareResponse.class);
    }

    public static TrainsBetweenStationsResponse parseTrainsBetweenStationsResponse(Context context, String json) {
        return parse(json, TrainsBetweenStationsResponse.class);
    }

    /**
     * As for the PNR, a reply without its error flag is unreadable.
     */
    public static SeatAvailabilityResponse parseTrainSeatAvailabilityResponse(Context context, String json) {
        SeatAvailabilityResponse seatAvailabilityResponse = parse(json, SeatAvailabilityResponse.class);
        return seatAvailabilityResponse != null && seatAvailabilityResponse.getError() != null
                ? seatAvailabilityResponse : null;
    }
}
