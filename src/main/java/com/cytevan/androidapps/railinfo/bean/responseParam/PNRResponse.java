/*
 * Gson fills each field from the key named in its @SerializedName, so the Java names can change
 * without touching the JSON, and a missing key leaves an object field null. The boarding and
 * reservation stations are nested Station objects and the passengers a list of Passengers, all
 * Serializable, so the whole answer can go through Java serialization; any new field must be
 * Serializable too.
 */
package com.cytevan.androidapps.railinfo.bean.responseParam;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * PNR answer. error is true for an unknown PNR; the date of journey is "dd-MM-yyyy".
 */
public class PNRResponse implements Serializable {

    /**
     * Boxed rather than boolean so an absent flag stays null instead of false; the parser rejects
     * such a reply before any caller unboxes it.
     */
    @SerializedName("error")
    private Boolean error;

    @SerializedName("pnr")
    private String pnr;

    @SerializedName("train_number")
    private String trainNum;

    @SerializedName("train_name")
    private String trainName;

    @SerializedName("boarding_point")
    private Station boardingPoint;

    @SerializedName("reservation_upto")
    private Station reservationUpto;

    @SerializedName("class_of_travel")
    private String classOfTravel;

    /**
     * Kept as raw text, so any date arithmetic must first parse it with the dd-MM-yyyy pattern.
     */
    @SerializedName("date_of_journey")
    private String dateOfJourney;

    @SerializedName("chart_prepared")
    private String chartPrepared;

    /**
     * Null when the key is absent and empty when the JSON holds an empty array, so code that
     * iterates needs both checks.
     */
    @SerializedName("passengers")
    private ArrayList<Passengers> passengers;

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public String getPnr() {
        return pnr;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public String getTrainNum() {
        return trainNum;
    }

    public void setTrainNum(String trainNum) {
        this.trainNum = trainNum;
    }

    public String getTrainName() {
        return trainName;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public Station getBoardingPoint() {
        return boardingPoint;
    }

    public void setBoardingPoint(Station boardingPoint) {
        this.boardingPoint = boardingPoint;
    }

    public Station getReservationUpto() {
        return reservationUpto;
    }

    public void setReservationUpto(Station reservationUpto) {
        this.reservationUpto = reservationUpto;
    }

    public String getClassOfTravel() {
        return classOfTravel;
    }

    public void setClassOfTravel(String classOfTravel) {
        this.classOfTravel = classOfTravel;
    }

    public String getDateOfJourney() {
        return dateOfJourney;
    }

    public void setDateOfJourney(String dateOfJourney) {
        this.dateOfJourney = dateOfJourney;
    }

    public String getChartPrepared() {
        return chartPrepared;
    }

    public void setChartPrepared(String chartPrepared) {
        this.chartPrepared = chartPrepared;
    }

    public ArrayList<Passengers> getPassengers() {
        return passengers;
    }

    public void setPassengers(ArrayList<Passengers> passengers) {
        this.passengers = passengers;
    }
}
