package com.cytevan.androidapps.railinfo.utils.autocompleteadapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.cytevan.androidapps.railinfo.R;
import com.cytevan.androidapps.railinfo.database.TravellerMasterDatabase;

/**
 * Suggestion adapter for station code and name, used by TrainsBetweenStationsSearch for both
 * station fields. It opens its own readable database, released only through close().
 */
public class StationCodeNameAdapter extends CursorAdapter {
    //==============================================================================================
    // Member variable section
    //==============================================================================================
    private TravellerMasterDatabase dbAdapter = null;

    //==============================================================================================
    // Constructor of the class
    //==============================================================================================
    public StationCodeNameAdapter(Context context, Cursor c)
    {
        super(context, c);
        dbAdapter =  new TravellerMasterDatabase(context);
        // The owner must call close() to release this database.
        dbAdapter.openReadable();
    }
    //==============================================================================================
    // This method is called when we have to bind the view
    //==============================================================================================
    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        // Get the station name and code from this row in the database.
        String item = createItem(cursor);
        ((TextView) view).setText(item);
    }
    //==============================================================================================
    // This method is called when we have to make a view for displaying the contents
    //==============================================================================================
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        // CursorAdapter calls bindView right after newView, so the text set here is replaced
        // there.
        final TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.list_items_autocomplete_view, parent, false);

        // Get the title for this row out of the cursor
        String item = convertToString(cursor);
        view.setText(item);

        return view;
    }


    //==============================================================================================
    // This method is called when autocompletion is carried out.
    //==============================================================================================
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint)
    {


        Cursor currentCursor;
        // A FilterQueryProvider, when set, takes precedence over the database lookup.
        if (getFilterQueryProvider() != null) {
            currentCursor = getFilterQueryProvider().runQuery(constraint);
        }
        else
        {
            String args ="";
            // A null constraint is mapped to "" before querying.
            if(constraint != null)
            {
                args= constraint.toString();

            }
            currentCursor = dbAdapter.getStationCursor(args);

        }

        return currentCursor;
    }

    //==============================================================================================
    // This method is called when we want to convert the cursor to string to display the matches
    //==============================================================================================
    @Override
    public String convertToString(Cursor cursor)
    {

        // The chosen suggestion becomes "CODE - Name", code first; TrainsBetweenStationsSearch
        // splits it on "-" and reads index 0 as the code and index 1 as the name.
        int columnIndexStationCode = cursor.getColumnIndexOrThrow("stationCode");
        // Unlike stationCode above, a missing stationName column gives -1 here rather than an
        // exception.
        int columnIndexStationName = cursor.getColumnIndex("stationName");
        final String stationCode = cursor.getString(columnIndexStationCode);
        final String stationName = cursor.getString(columnIndexStationName);
        String concatinatedCodeAndName = stationCode+" - " + stationName;

        return concatinatedCodeAndName;
    }

    private String createItem(Cursor cursor)
    {
        // Dropdown rows show the name first ("Name - CODE"), the reverse of the text inserted on
        // selection.
        final String item = cursor.getString(cursor.getColumnIndex("stationName")) + " - " + cursor.getString(cursor.getColumnIndex("stationCode"));
        return item ;
    }
    public void close()
    {
        dbAdapter.close();
    }

}
