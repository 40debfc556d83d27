/*
 * Gson maps the keys "from" and "to" onto fromStation and toStation and the other keys onto fields
 * of the same name; each stays null when its key is missing.
 */
package com.cytevan.androidapps.railinfo.bean.responseParam;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fare answer: train, stations, quota and one fare per class.
 */
public class TrainFareResponse implements Serializable {

    @SerializedName("train")
    private Train train;

    @SerializedName("from")
    private Station fromStation;

    @SerializedName("to")
    private Station toStation;

    /**
     * A FareQuota carries only a name, unlike the code-and-name Quota.
     */
    @SerializedName("quota")
    private FareQuota quota;

    /**
     * The key and the field are singular though the value is a list; it is null when the key is
     * absent and empty when the array is.
     */
    @SerializedName("fare")
    private ArrayList<Fare> fare;

    public Train getTrain() {
        return train;
    }

    public void setTrain(Train train) {
        this.train = train;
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

    public FareQuota getQuota() {
        return quota;
    }

    public void setQuota(FareQuota quota) {
        this.quota = quota;
    }

    public ArrayList<Fare> getFare() {
        return fare;
    }

    public void setFare(ArrayList<Fare> fare) {
        this.fare = fare;
    }
}
