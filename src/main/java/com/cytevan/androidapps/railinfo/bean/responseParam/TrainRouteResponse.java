package com.cytevan.androidapps.railinfo.bean.responseParam;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Route answer. An empty route means no such train; a missing one is an error.
 */
public class TrainRouteResponse implements Serializable {

    @SerializedName("train")
    private Train train;

    @SerializedName("route")
    private ArrayList<Route> route;

    public Train getTrain() {
        return train;
    }

    public void setTrain(Train train) {
        this.train = train;
    }

    public ArrayList<Route> getRoute() {
        return route;
    }

    public void setRoute(ArrayList<Route> route) {
        this.route = route;
    }
}
