/*
 * Holds one fare entry from a JSON reply: Gson maps the code, fare and name keys onto the class
 * code, fare and class name, all as strings.
 */
package com.cytevan.androidapps.railinfo.bean.responseParam;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Fare implements Serializable {

    @SerializedName("code")
    private String classCode;

    /**
     * Kept as the text received, so callers must parse it before doing arithmetic.
     */
    @SerializedName("fare")
    private String fare;

    @SerializedName("name")
    private String className;

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
