/*
 * Groups the six string inputs of one seat-availability query: train, from and to stations, date,
 * class and quota.
 */
package com.cytevan.androidapps.railinfo.bean.requestParam;

public class SeatAvailabilityRequest {

    public String trainNumber;

    public String fromStation;

    public String toStation;

    public String dateOfJourney;

    public String classOfTravel;

    public String quotaOfTravel;

    /**
     * Stores each argument unchanged with no checks, so null or empty values pass straight
     * through.
     */
    public SeatAvailabilityRequest(String trainNumber, String fromStation,
                                   String toStation, String dateOfJourney, String classOfTravel,
                                   String quotaOfTravel) {
        this.trainNumber = trainNumber;
        this.fromStation = fromStation;
        this.toStation = toStation;
        this.dateOfJourney = dateOfJourney;
        this.classOfTravel = classOfTravel;
        this.quotaOfTravel = quotaOfTravel;
    }
}
