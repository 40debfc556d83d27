/*
 * Gson reads number and name as text, and days and classes as lists of Days and TrainClass, all
 * Serializable, so a Train survives Java serialization. Where the JSON omits days or classes,
 * those lists stay null rather than empty, so callers must check before iterating.
 */
package com.cytevan.androidapps.railinfo.bean.responseParam;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Train of a route or fare answer. Days and classes come only with a route.
 */
public class Train implements Serializable {

    /**
     * Kept as a string, so compare train numbers with equals, not ==.
     */
    @SerializedName("number")
    private String number;

    @SerializedName("name")
    private String name;

    @SerializedName("days")
    private ArrayList<Days> days;

    @SerializedName("classes")
    private ArrayList<TrainClass> classes;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Days> getDays() {
        return days;
    }

    public void setDays(ArrayList<Days> days) {
        this.days = days;
    }

    public ArrayList<TrainClass> getClasses() {
        return classes;
    }

    public void setClasses(ArrayList<TrainClass> classes) {
        this.classes = classes;
    }
}
