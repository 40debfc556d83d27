/*
 * Gson maps serial_number, booking_status and current_status onto the three string fields, each
 * null when its key is missing; a numeric serial number in the JSON arrives here as its text.
 */
package com.cytevan.androidapps.railinfo.bean.responseParam;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One passenger of a PNR; all values are display text.
 */
public class Passengers implements Serializable {

    @SerializedName("serial_number")
    private String serialNumber;

    @SerializedName("booking_status")
    private String bookingStatus;

    /**
     * Read separately from bookingStatus, so the two values can differ for the same passenger.
     */
    @SerializedName("current_status")
    private String currentStatus;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getBookingStatus() {
        return bookingStatus;
    }

    public void setBookingStatus(String bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }
}
