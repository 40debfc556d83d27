package com.cytevan.androidapps.railinfo.bean.responseParam;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One weekday of a train's schedule: day code "MON".."SUN" and runs "Y" or "N".
 */
public class Days implements Serializable {

    @SerializedName("day_code")
    private String dayCode;

    @SerializedName("runs")
    private String runs;

    public String getDayCode() {
        return dayCode;
    }

    public void setDayCode(String dayCode) {
        this.dayCode = dayCode;
    }

    public String getRuns() {
        return runs;
    }

    public void setRuns(String runs) {
        this.runs = runs;
    }
}
