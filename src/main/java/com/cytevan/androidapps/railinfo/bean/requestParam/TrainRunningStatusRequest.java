/*
 * Carries a train number and a journey date as strings. The constructor's doj argument fills the
 * date field.
 */
package com.cytevan.androidapps.railinfo.bean.requestParam;

public class TrainRunningStatusRequest {

    public String trainNumber;

    public String date;

    public TrainRunningStatusRequest(String trainNumber, String doj) {
        this.trainNumber = trainNumber;
        this.date = doj;
    }
}
