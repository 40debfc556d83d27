/*
 * Gson maps class_code onto classCodeAva and class_name onto className, and either stays null when
 * its key is missing. The same class_code key feeds TrainClass.classCode under a different Java
 * name.
 */
package com.cytevan.androidapps.railinfo.bean.responseParam;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class of travel of an availability answer, as code and name.
 */
public class TravelClass implements Serializable {

    @SerializedName("class_code")
    private String classCodeAva;

    @SerializedName("class_name")
    private String className;

    public String getClassCodeAva() {
        return classCodeAva;
    }

    public void setClassCodeAva(String classCodeAva) {
        this.classCodeAva = classCodeAva;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
