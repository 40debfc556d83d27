/*
 * Fetches a train's route by sending a path built from the train number alone, then logging and
 * returning the response field that the inherited sendRequest leaves behind.
 */
package com.cytevan.androidapps.railinfo.webservices;

import android.content.Context;
import android.util.Log;

import com.cytevan.androidapps.railinfo.bean.requestParam.TrainRouteRequest;
import com.cytevan.androidapps.railinfo.services.WebService;

public class TrainRouteWebService extends WebService {

    /**
     * Appended after the inherited urlString, with the train number and the key segment following
     * it directly.
     */
    private static final String TRAIN_ROUTE = "api.railwayapi.com/route/train/";

    public TrainRouteWebService(Context context) {
        super(context);
    }

    public TrainRouteWebService(String url) {
        super(url);
    }

    public String getTrainRoute(TrainRouteRequest trainRouteRequest) {
        Log.i("My Rail Info", "TRAIN ROUTE");
        sendRequest(this.urlString + TRAIN_ROUTE + trainRouteRequest.trainNumber + "/apikey/YOUR_API_KEY/", null, 0);
        Log.i("My Rail Info", this.response);
        return this.response;
    }
}
