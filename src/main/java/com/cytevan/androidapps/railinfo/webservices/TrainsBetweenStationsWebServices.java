/*
 * Looks up trains running between two stations on a date by appending source, destination and
 * journey date to the inherited urlString. It sends the request and returns the inherited response
 * field.
 */
package com.cytevan.androidapps.railinfo.webservices;

import android.content.Context;
import android.util.Log;

import com.cytevan.androidapps.railinfo.bean.requestParam.TrainsBetweenStationsRequest;
import com.cytevan.androidapps.railinfo.services.WebService;

public class TrainsBetweenStationsWebServices extends WebService {

    /**
     * Ends in /between/source/, so the source station code comes right after it, followed by the
     * /dest/ and /date/ segments.
     */
    private static final String TRAIN_BETWEEN_STATIONS_API_RAILWAY = "api.railwayapi.com/between/source/";

    public TrainsBetweenStationsWebServices(Context mContext) {
        super(mContext);
    }

    public TrainsBetweenStationsWebServices(String url) {
        super(url);
    }

    public String getTrainsBetweenStations(TrainsBetweenStationsRequest trainsBetweenStationsRequest) {
        sendRequest(this.urlString + TRAIN_BETWEEN_STATIONS_API_RAILWAY + trainsBetweenStationsRequest.fromStation + "/dest/" + trainsBetweenStationsRequest.toStation + "/date/" + trainsBetweenStationsRequest.dateOfJourney + "/apikey/YOUR_API_KEY/", null, 0);
        Log.i("My Rail Info", this.response);
        return this.response;
    }
}
