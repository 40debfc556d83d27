/*
 * Holds one shared, mutable set of trains-between-stations inputs, reached through the static
 * getInstance. It keeps several fields each for the stations and the date, plus a sort value that
 * defaults to "time". clearInstance discards the set, and the next getInstance builds a fresh one.
 */
package com.cytevan.androidapps.railinfo.bean.requestParam;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainsBetweenStationsRequestParams implements RequestParam, Parcelable {

    public static final String FROM_STATION = "fscode";

    public static final String TO_STATION = "tscode";

    public static final String DATE_OF_JOURNEY = "date";

    public static final String ORDER_BY = "orderby";

    /**
     * Null until the first getInstance call and again after clearInstance.
     */
    private static TrainsBetweenStationsRequestParams trainsBetweenStationsRequestParams;

    public String dateOfJourney;

    public String fromStation;

    public String toStation;

    public String fromStationCode;

    public String toStationCode;

    /**
     * Starts as "time" on every new instance, including one rebuilt after clearInstance.
     */
    public String ordeyBtTime = "time";

    public String doj;

    public String stationFrom;

    public String stationTo;

    private TrainsBetweenStationsRequestParams() {

    }

    /**
     * Creates the instance lazily and returns that same object until clearInstance.
     */
    public static TrainsBetweenStationsRequestParams getInstance() {
        if (trainsBetweenStationsRequestParams == null) {
            trainsBetweenStationsRequestParams = new TrainsBetweenStationsRequestParams();
        }
        return trainsBetweenStationsRequestParams;
    }

    public static void clearInstance() {
        if (trainsBetweenStationsRequestParams != null) {
            trainsBetweenStationsRequestParams = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
