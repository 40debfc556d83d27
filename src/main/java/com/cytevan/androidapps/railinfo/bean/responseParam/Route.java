/*
 * Extends Station, so Gson reads the station's code and name from the same JSON object as the
 * times, and a Route is Serializable through Station. Each field is mapped by its @SerializedName
 * key and stays null when that key is missing.
 */
package com.cytevan.androidapps.railinfo.bean.responseParam;

import com.google.gson.annotations.SerializedName;

/**
 * One station of a train's route, with its times and distance. Every value is display text.
 */
public class Route extends Station {

    @SerializedName("arrival_time")
    private String arrivalTime;

    @SerializedName("departure_time")
    private String departureTime;

    @SerializedName("halt_time")
    private String haltTime;

    /**
     * Kept as text, so summing or comparing distances needs parsing first; string order puts "100"
     * before "20".
     */
    @SerializedName("distance")
    private String distance;

    @SerializedName("day")
    private String day;

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getHaltTime() {
        return haltTime;
    }

    public void setHaltTime(String haltTime) {
        this.haltTime = haltTime;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
