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
 * Suggestion adapter that lists and inserts the trainNumber column.
 */
public class TrainNumberAdapter extends CursorAdapter
{

	//==============================================================================================
	// Member variable section
	//==============================================================================================
	private TravellerMasterDatabase dbAdapter = null;

	//==============================================================================================
	// Constructor of the class
	//==============================================================================================
	public TrainNumberAdapter(Context context, Cursor c)
	{
		super(context, c);

		dbAdapter =  new TravellerMasterDatabase(context);
		// The database stays open for the adapter's lifetime; the owner must call close() to
		// release it.
		dbAdapter.openReadable();
	}
	//==============================================================================================
	// This method is called when we have to bind the view
	//==============================================================================================
	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		// Get the train number from this row in the database.
		String item = createItem(cursor);
		((TextView) view).setText(""+item);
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
	// This method queries the matching rows when autocompletion is carried out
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
			currentCursor = dbAdapter.getAllTrainNumbers(args);

		}
		return currentCursor;
	}

	//==============================================================================================
	// This method is called when we want to convert the cursor to string to display the matches
	//==============================================================================================
	@Override
	public String convertToString(Cursor cursor)
	{

		// The inserted text is read as a string, so it keeps the value exactly as stored.
		int columnIndexTrainNumber = cursor.getColumnIndex("trainNumber");

		final String trainNumber = cursor.getString(columnIndexTrainNumber);

		return trainNumber;
	}

	private String createItem(Cursor cursor)
	{
		// The value is read as text, so "01234" is listed as stored, just as selecting it inserts it.
		final String item = cursor.getString(cursor.getColumnIndex("trainNumber"));
		return item ;
	}
	public void close()
	{
		dbAdapter.close();
	}

}
