/*
 * Carries one PNR number string as a request value.
 */
package com.cytevan.androidapps.railinfo.bean.requestParam;

public class PnrRequest {

    public String pnrNumber = "";

    public PnrRequest(String pnrNumber) {
        this.pnrNumber = pnrNumber;
    }
}
