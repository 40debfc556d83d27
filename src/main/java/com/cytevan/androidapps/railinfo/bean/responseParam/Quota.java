/*
 * Gson fills quotaCode from "quota_code" and quotaName from "quota_name", and either stays null
 * when its key is absent; being Serializable, a Quota can be written with Java serialization.
 */
package com.cytevan.androidapps.railinfo.bean.responseParam;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Quota of an availability answer, as code and name.
 */
public class Quota implements Serializable {

    @SerializedName("quota_code")
    private String quotaCode;

    @SerializedName("quota_name")
    private String quotaName;

    public String getQuotaCode() {
        return quotaCode;
    }

    public void setQuotaCode(String quotaCode) {
        this.quotaCode = quotaCode;
    }

    public String getQuotaName() {
        return quotaName;
    }

    public void setQuotaName(String quotaName) {
        this.quotaName = quotaName;
    }
}
