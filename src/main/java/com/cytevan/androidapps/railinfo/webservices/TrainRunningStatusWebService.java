/*
 * Requests a train's live running status for one journey date by combining train number and date
 * into a path. It calls the inherited sendRequest and returns the inherited response field after
 * logging it.
 */
package com.cytevan.androidapps.railinfo.webservices;

import android.content.Context;
import android.util.Log;

import com.cytevan.androidapps.railinfo.bean.requestParam.TrainRunningStatusRequest;
import com.cytevan.androidapps.railinfo.services.WebService;

public class TrainRunningStatusWebService extends WebService {

    private static final String TRAIN_RUNNING_STATUS = "api.railwayapi.com/live/train/";

    public TrainRunningStatusWebService(Context context) {
        super(context);
    }

    public TrainRunningStatusWebService(String url) {
        super(url);
    }

    public String getTrainRunningStatus(TrainRunningStatusRequest trainRunningStatusRequest) {
        // The date is inserted as given under the doj segment, and no formatting is applied here.
        sendRequest(this.urlString + TRAIN_RUNNING_STATUS + trainRunningStatusRequest.trainNumber + "/doj/" + trainRunningStatusRequest.date + "/apikey/YOUR_API_KEY/", null, 0);
        Log.i("My Rail Info", this.response);
        return this.response;
    }
}
