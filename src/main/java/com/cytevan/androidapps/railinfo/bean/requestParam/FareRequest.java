/*
 * Holds the inputs for one fare query as strings: the train, the two station codes, the passenger
 * age, the quota and the travel date.
 */
package com.cytevan.androidapps.railinfo.bean.requestParam;

public class FareRequest {

    public String trainNumber = "";

    public String sourceStationCode = "";

    public String destinationStationCode = "";

    public String ageOfPassengers = "";

    public String quotaCode = "";

    public String dateOfJourney = "";

    /**
     * Each argument replaces its empty-string default, so a null argument leaves a null field. The
     * ageOfPassenger parameter fills the ageOfPassengers field.
     */
    public FareRequest(String trainNumber, String sourceStationCode,
                       String destinationStationCode, String ageOfPassenger, String quotaCode, String dateOfJourney) {
        this.trainNumber = trainNumber;
        this.sourceStationCode = sourceStationCode;
        this.destinationStationCode = destinationStationCode;
        this.ageOfPassengers = ageOfPassenger;
        this.quotaCode = quotaCode;
        this.dateOfJourney = dateOfJourney;
    }
}
