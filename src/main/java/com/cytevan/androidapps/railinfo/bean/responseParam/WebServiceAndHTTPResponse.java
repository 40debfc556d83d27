/*
 * Holds string keys for a response code and response details, plus two mutable fields that start
 * as null until set.
 */
package com.cytevan.androidapps.railinfo.bean.responseParam;

public class WebServiceAndHTTPResponse {

    public static final String JSON_RESPONSE_CODE = "response_code";

    public static final String JSON_QUOTE_STATUS = "QuoteStatus";

    public static final String JSON_RESPONSE_DETAILS = "ResponseDetails";

    public static final String HTTP_RESPONSE_CODE = "com.example.androidapps.traveller.HTTP_RESPONSE_CODE";

    public static final String HTTP_RESPONSE_DETAILS = "com.example.androidapps.traveller.HTTP_RESPONSE_DETAILS";

    /**
     * Kept as a String, unlike the int response code in TrainRunningStatus.
     */
    public String responseCode = null;

    public String responseDetails = null;
}
