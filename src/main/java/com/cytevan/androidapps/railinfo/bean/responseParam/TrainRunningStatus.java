/*
 * Holds a running-status JSON reply as Gson reads it: a numeric response code, a position text,
 * the train number, an error text and the route as a list of RunningStatus entries.
 */
package com.cytevan.androidapps.railinfo.bean.responseParam;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TrainRunningStatus implements Serializable {

    /**
     * This is an int, so a reply without this key leaves it at 0 rather than null.
     */
    @SerializedName("response_code")
    private int responseCode;

    @SerializedName("position")
    private String position;

    @SerializedName("train_number")
    private String trainNumber;

    @SerializedName("error")
    private String error;

    /**
     * The getter and setter pass the same list object, so edits made through either show up in
     * this bean.
     */
    @SerializedName("route")
    private ArrayList<RunningStatus> route;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public ArrayList<RunningStatus> getRoute() {
        return route;
    }

    public void setRoute(ArrayList<RunningStatus> route) {
        this.route = route;
    }
}
