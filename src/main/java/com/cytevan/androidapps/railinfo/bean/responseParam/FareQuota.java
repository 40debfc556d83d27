package com.cytevan.androidapps.railinfo.bean.responseParam;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Quota of a fare answer; only its name is shown.
 */
public class FareQuota implements Serializable {

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
