/*
 * Gson fills trains from the "trains" array; the list is null if the key is missing and empty if
 * the array is, so check both before use.
 */
package com.cytevan.androidapps.railinfo.bean.responseParam;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Trains running between two stations.
 */
public class TrainsBetweenStationsResponse implements Serializable {

    @SerializedName("trains")
    private ArrayList<TrainRailAPI> trains;

    public ArrayList<TrainRailAPI> getTrains() {
        return trains;
    }

    public void setTrains(ArrayList<TrainRailAPI> trains) {
        this.trains = trains;
    }
}
