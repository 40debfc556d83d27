/*
 * Gson maps class_code and available onto the two string fields, and a missing key leaves null.
 * Test availability with "Y".equals(getAvailable()), which gives false for null instead of
 * throwing.
 */
package com.cytevan.androidapps.railinfo.bean.responseParam;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One class a train carries; available is "Y" or "N".
 */
public class TrainClass implements Serializable {

    @SerializedName("class_code")
    private String classCode;

    @SerializedName("available")
    private String available;

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }
}
