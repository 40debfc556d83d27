/*
 * Holds one train entry from a JSON reply as Gson reads it: number and name, departure and arrival
 * times, travel time, nested from and to Station objects, and a list of Days. Times stay as the
 * strings received. Because the class is Serializable, Station and Days must also be Serializable
 * whenever those fields are non-null.
 */
package com.cytevan.androidapps.railinfo.bean.responseParam;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TrainRailAPI implements Serializable {

    /**
     * These are two separate keys: "number" fills trainNumber while "no" fills number, and neither
     * value is copied into the other.
     */
    @SerializedName("number")
    private String trainNumber;

    @SerializedName("no")
    private String number;

    @SerializedName("src_departure_time")
    private String sourceDepartureTime;

    @SerializedName("dest_arrival_time")
    private String destinationArrivalTime;

    @SerializedName("name")
    private String trainName;

    @SerializedName("from")
    private Station fromStation;

    @SerializedName("to")
    private Station toStation;

    /**
     * Stored as received. No duration is computed from the departure and arrival times.
     */
    @SerializedName("travel_time")
    private String travelTime;

    /**
     * Gson matches the "days" key through the annotation, so the field name does not affect
     * parsing.
     */
    @SerializedName("days")
    private ArrayList<Days> datsOfRun;

    public String getSourceDepartureTime() {
        return sourceDepartureTime;
    }

    public void setSourceDepartureTime(String sourceDepartureTime) {
        this.sourceDepartureTime = sourceDepartureTime;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDestinationArrivalTime() {
        return destinationArrivalTime;
    }

    public void setDestinationArrivalTime(String destinationTime) {
        this.destinationArrivalTime = destinationTime;
    }

    public String getTrainName() {
        return trainName;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public ArrayList<Days> getDatsOfRun() {
        return datsOfRun;
    }

    public void setDatsOfRun(ArrayList<Days> datsOfRun) {
        this.datsOfRun = datsOfRun;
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

    public String getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(String travelTime) {
        this.travelTime = travelTime;
    }
}
