/*
 * Fetches a PNR status by building a request path from the PNR number, sending it through the
 * inherited sendRequest, then logging and returning the inherited response field.
 */
package com.cytevan.androidapps.railinfo.webservices;

import android.content.Context;
import android.util.Log;

import com.cytevan.androidapps.railinfo.bean.requestParam.PnrRequest;
import com.cytevan.androidapps.railinfo.services.WebService;

public class PnrStatusWebService extends WebService {

    private static final String PNR_STATUS = "api.railwayapi.com/pnr_status/pnr/";

    public PnrStatusWebService(Context context) {
        super(context);
    }

    public PnrStatusWebService(String url) {
        super(url);
    }


    public String getPnrStatus(PnrRequest pnrRequest) {
        Log.i("My Rail Info", "PNR REQUEST");
        // The path constant is appended straight after the inherited urlString, so that prefix
        // supplies whatever comes before the host.
        sendRequest(this.urlString +  PNR_STATUS + pnrRequest.pnrNumber + "/apikey/YOUR_API_KEY/", null, 0);
        // response is read only after sendRequest returns, so the call must stay first.
        Log.i("My Rail Info", this.response);
        return this.response;
    }
}
