/*
 * Groups the from station, to station and journey date of one trains-between-stations query. Each
 * is stored as given, with no checks.
 */
package com.cytevan.androidapps.railinfo.bean.requestParam;

public class TrainsBetweenStationsRequest {

    public String fromStation;

    public String toStation;

    public String dateOfJourney;

    public TrainsBetweenStationsRequest(String fromStation, String toStation,
                                        String dateOfJourney) {
        this.fromStation = fromStation;
        this.toStation = toStation;
        this.dateOfJourney = dateOfJourney;
    }
}
