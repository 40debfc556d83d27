/*
 * Carries one train number string as a request value.
 */
package com.cytevan.androidapps.railinfo.bean.requestParam;

public class TrainRouteRequest {

    public String trainNumber;

    public TrainRouteRequest(String trainNumber) {
        this.trainNumber = trainNumber;
    }
}
