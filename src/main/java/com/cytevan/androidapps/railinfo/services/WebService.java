package com.cytevan.androidapps.railinfo.services;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Base of the web services: a blocking HTTP GET that keeps the status code and the body. A failed
 * call leaves a code other than 200 and an empty response.
 */
public class WebService {

    private static final int DEFAULT_TIMEOUT_MILLIS = 15000;

    /**
     * Put in front of the services' paths, which start with the host name.
     */
    protected String urlString;

    protected String response = "";

    private int httpResponseCode = -1;

    public WebService(Context context) {
        this("http://");
    }

    public WebService(String url) {
        this.urlString = url;
    }

    /**
     * Runs on the calling thread. The callers pass no headers (null); a timeout of 0 uses the default.
     */
    protected void sendRequest(String url, Object headers, int timeoutMillis) {
        int timeout = timeoutMillis > 0 ? timeoutMillis : DEFAULT_TIMEOUT_MILLIS;
        response = "";
        httpResponseCode = -1;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestProperty("Accept", "application/json");
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                StringBuilder body = new StringBuilder();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        body.append(line).append('\n');
                    }
                } finally {
                    reader.close();
                }
                response = body.toString();
            }
            httpResponseCode = code;
        } catch (IOException | RuntimeException e) {
            Log.e("My Rail Info", "Request failed: " + e);
            response = "";
            httpResponseCode = -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }
}
