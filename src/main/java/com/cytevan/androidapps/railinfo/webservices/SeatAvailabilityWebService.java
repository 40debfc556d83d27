/*
 * Builds a seat-availability request path from train number, source, destination, journey date,
 * class and quota. It sends the path through the inherited sendRequest and returns the inherited
 * response string after logging it.
 */
package com.cytevan.androidapps.railinfo.webservices;

import android.content.Context;
import android.util.Log;

import com.cytevan.androidapps.railinfo.bean.requestParam.SeatAvailabilityRequest;
import com.cytevan.androidapps.railinfo.services.WebService;

public class SeatAvailabilityWebService extends WebService {
    private static final String TRAIN_SEAT_AVAILABILITY_BY_TRAIN_NUMBER = "api.railwayapi.com/check_seat/train/";

    public SeatAvailabilityWebService(Context mContext) {
        super(mContext);
    }

    public SeatAvailabilityWebService(String url) {
        super(url);
    }

    public String getSeatAvailabilityByTrainNumber(SeatAvailabilityRequest seatAvailabilityRequest) {
        // Each field is appended as given between fixed segments in the order train, source, dest,
        // date, class, quota; for example, train 12301 from HWH to NDLS yields
        // .../check_seat/train/12301/source/HWH/dest/NDLS/...
        sendRequest(this.urlString + TRAIN_SEAT_AVAILABILITY_BY_TRAIN_NUMBER + seatAvailabilityRequest.trainNumber + "/source/" + seatAvailabilityRequest.fromStation
                + "/dest/" + seatAvailabilityRequest.toStation + "/date/" + seatAvailabilityRequest.dateOfJourney + "/class/" + seatAvailabilityRequest.classOfTravel + "/quota/"
                + seatAvailabilityRequest.quotaOfTravel + "/apikey/YOUR_API_KEY/", null, 0);
        Log.i("My Rail Info", this.response);
        return this.response;
    }
}
