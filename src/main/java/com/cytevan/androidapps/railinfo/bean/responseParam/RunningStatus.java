/*
 * Gson fills the fields by their @SerializedName keys, with the station as a nested Station
 * object. The day, the delay and the two flags are primitives, so a missing key reads as 0 or
 * false, and an absent value cannot be told from a real zero or false. Field names can change
 * without touching the JSON, but with no serialVersionUID declared, any change to the fields
 * changes the class's serial form.
 */
package com.cytevan.androidapps.railinfo.bean.responseParam;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Running status at one station. Times are display text; scheduled arrival
 * "Source" marks the first station and scheduled departure "Destination" the last.
 */
public class RunningStatus implements Serializable {

    @SerializedName("station")
    private Station station;

    /**
     * Mapped from the "day" key under a different Java name.
     */
    @SerializedName("day")
    private int dayOfRun;

    @SerializedName("scheduled_arrival")
    private String scheduledArrival;

    @SerializedName("actual_arrival")
    private String actualArrival;

    @SerializedName("scheduled_departure")
    private String scheduledDeparture;

    @SerializedName("actual_departure")
    private String actualDeparture;

    @SerializedName("has_arrived")
    private boolean hasArrived;

    @SerializedName("has_departed")
    private boolean hasDeparted;

    /**
     * Whole minutes; nothing here caps the value or checks its sign, so it is whatever the JSON
     * carries.
     */
    @SerializedName("late_by_mins")
    private int lateByMins;

    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    public int getDayOfRun() {
        return dayOfRun;
    }

    public void setDayOfRun(int dayOfRun) {
        this.dayOfRun = dayOfRun;
    }

    public String getScheduledArrival() {
        return scheduledArrival;
    }

    public void setScheduledArrival(String scheduledArrival) {
        this.scheduledArrival = scheduledArrival;
    }

    public String getActualArrival() {
        return actualArrival;
    }

    public void setActualArrival(String actualArrival) {
        this.actualArrival = actualArrival;
    }

    public String getScheduledDeparture() {
        return scheduledDeparture;
    }

    public void setScheduledDeparture(String scheduledDeparture) {
        this.scheduledDeparture = scheduledDeparture;
    }

    public String getActualDeparture() {
        return actualDeparture;
    }

    public void setActualDeparture(String actualDeparture) {
        this.actualDeparture = actualDeparture;
    }

    /**
     * Named isHasArrived after the boolean field; Gson reads fields, not accessors, so renaming
     * this getter leaves the JSON mapping intact.
     */
    public boolean isHasArrived() {
        return hasArrived;
    }

    public void setHasArrived(boolean hasArrived) {
        this.hasArrived = hasArrived;
    }

    public boolean isHasDeparted() {
        return hasDeparted;
    }

    public void setHasDeparted(boolean hasDeparted) {
        this.hasDeparted = hasDeparted;
    }

    public int getLateByMins() {
        return lateByMins;
    }

    public void setLateByMins(int lateByMins) {
        this.lateByMins = lateByMins;
    }
}
