/*
 * Holds one shared, mutable set of seat-availability inputs, reached through the static
 * getInstance, along with four remembered list positions. clearInstance discards it, so the next
 * getInstance starts again from the defaults.
 */
package com.cytevan.androidapps.railinfo.bean.requestParam;

import android.os.Parcel;
import android.os.Parcelable;

public class SeatAvailabilityRequestParams implements RequestParam, Parcelable {

    public static final String TRAIN_NUMBER = "tnum";

    public static final String FROM_STATION = "fscode";

    public static final String TO_STATION = "tscode";

    public static final String DATE_OF_JOURNEY = "date";

    public static final String CLASS_OF_TRAVEL = "class";

    public static final String QUOTA_OF_TRAVEL = "quota";

    /**
     * The shared instance. It is null until the first getInstance call and again after
     * clearInstance.
     */
    private static SeatAvailabilityRequestParams seatAvailabilityRequestParams;

    public String trainNumber;

    public String fromStation;

    public String toStation;

    public String dateOfJourney;

    public String classOfTravel;

    public String quotaOfTravel;

    public int selectedFromStationItem = 0;

    /**
     * Starts at 1 while the from position starts at 0, so the two begin on different positions.
     */
    public int selectedToStationItem = 1;

    public int selectedClassOfTravelPosition = 0;

    public int selectedQuotaOfTravelPosition = 0;

    private SeatAvailabilityRequestParams() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call
     * until clearInstance.
     */
    public static SeatAvailabilityRequestParams getInstance() {
        if (seatAvailabilityRequestParams == null) {
            seatAvailabilityRequestParams = new SeatAvailabilityRequestParams();
        }
        return seatAvailabilityRequestParams;
    }

    /**
     * References already handed out still point at the old object and keep its values.
     */
    public static void clearInstance() {
        if (seatAvailabilityRequestParams != null) {
            seatAvailabilityRequestParams = null;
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
