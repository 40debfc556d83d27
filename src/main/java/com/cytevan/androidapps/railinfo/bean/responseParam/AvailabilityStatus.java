/*
 * Holds one date and its availability status as Gson reads them from the keys "date" and "status";
 * each stays null when its key is absent from the JSON.
 */
package com.cytevan.androidapps.railinfo.bean.responseParam;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Availability on one date, both as display text.
 */
public class AvailabilityStatus implements Serializable {

    @SerializedName("date")
    private String date;

    @SerializedName("status")
    private String status;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
