package com.cytevan.androidapps.railinfo.bean.responseParam;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Availability answer with its error flag; the statuses are read as getAvailability().
 */
public class SeatAvailabilityResponse extends Availability {

    @SerializedName("error")
    private Boolean error;

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public ArrayList<AvailabilityStatus> getAvailability() {
        return getAvailabilityStatus();
    }
}
