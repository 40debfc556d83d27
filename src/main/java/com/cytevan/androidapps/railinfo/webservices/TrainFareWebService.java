/*
 * Requests a train fare by appending train number, source and destination codes, passenger age,
 * quota and journey date to the inherited urlString. It then returns the inherited response after
 * sendRequest.
 */
package com.cytevan.androidapps.railinfo.webservices;

import android.content.Context;
import android.util.Log;

import com.cytevan.androidapps.railinfo.bean.requestParam.FareRequest;
import com.cytevan.androidapps.railinfo.services.WebService;

public class TrainFareWebService extends WebService {

    private static final String TRAIN_FARE = "api.railwayapi.com/fare/train/";

    public TrainFareWebService(Context mContext) {
        super(mContext);
    }

    public TrainFareWebService(String url) {
        super(url);
    }

    public String getFare(FareRequest fareRequest) {
        // Segment order here is fare-specific: quota comes before doj, while the seat request puts
        // date before class.
        sendRequest(this.urlString + TRAIN_FARE + fareRequest.trainNumber + "/source/" + fareRequest.sourceStationCode + "/dest/" + fareRequest.destinationStationCode + "/age/" + fareRequest.ageOfPassengers + "/quota/"
                + fareRequest.quotaCode + "/doj/" + fareRequest.dateOfJourney + "/apikey/YOUR_API_KEY/", null, 0);

        Log.i("My Rail Info", this.response);
        return this.response;
    }
}
