/*
 * Holds a seat-availability JSON reply as Gson reads it, matching each key named in
 * @SerializedName to a field. Train, date, station, class and quota details sit beside a list of
 * availability statuses. The class is Serializable, so Java serialization works only if Station,
 * TravelClass, Quota and AvailabilityStatus are Serializable too whenever those fields are
 * non-null.
 */
package com.cytevan.androidapps.railinfo.bean.responseParam;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Availability implements Serializable {

    /**
     * A key absent from the JSON leaves its field null.
     */
    @SerializedName("train_number")
    private String trainNumber;

    @SerializedName("train_name")
    private String trainName;

    @SerializedName("date_of_journey")
    private String dateOfJourney;

    /**
     * The from and to keys map to nested Station objects, not plain codes.
     */
    @SerializedName("from")
    private Station fromStation;

    @SerializedName("to")
    private Station toStation;

    @SerializedName("class")
    private TravelClass travelClass;

    @SerializedName("quota")
    private Quota quota;

    /**
     * The getter and setter pass the same list object, so changes made through either reach this
     * bean.
     */
    @SerializedName("availability_status")
    private ArrayList<AvailabilityStatus> availabilityStatus;

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public String getTrainName() {
        return trainName;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public String getDateOfJourney() {
        return dateOfJourney;
    }

    public void setDateOfJourney(String dateOfJourney) {
        this.dateOfJourney = dateOfJourney;
    }

    public Station getFromStation() {
        return fromStation;
    }

    public void setFromStation(Station fromStation) {
        this.fromStation = fromStation;
    }

    public Station getToStation() {
        return toStation;
    }

    public void setToStation(Station toStation) {
        this.toStation = toStation;
    }

    public TravelClass getTravelClass() {
        return travelClass;
    }

    public void setTravelClass(TravelClass travelClass) {
        this.travelClass = travelClass;
    }

    public Quota getQuota() {
        return quota;
    }

    public void setQuota(Quota quota) {
        this.quota = quota;
    }

    public ArrayList<AvailabilityStatus> getAvailabilityStatus() {
        return availabilityStatus;
    }

    public void setAvailabilityStatus(ArrayList<AvailabilityStatus> availabilityStatus) {
        this.availabilityStatus = availabilityStatus;
    }
}
