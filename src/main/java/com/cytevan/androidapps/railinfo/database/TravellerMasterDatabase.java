package com.cytevan.androidapps.railinfo.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Local station and train number lookups. The database is built once, on its first opening, from
 * the CSV files shipped in assets (stations.csv, trains.csv); a new DATABASE_VERSION builds it anew.
 */
public class TravellerMasterDatabase extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "traveller_master.db";
	private static final int DATABASE_VERSION = 1;

	private static final String STATION_COLUMNS = "SELECT _id, stationCode, stationName, railwayZone, elevation, state FROM stations ";

	private final Context context;

	public TravellerMasterDatabase(Context context)
	{
		super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context.getApplicationContext();
	}

	//==============================================================================================
	// Builds the database on the first start; later starts find it and leave it alone
	//==============================================================================================
	public void createDataBase()
	{
		getWritableDatabase();
		close();
	}

	public void openReadable()
	{
		getReadableDatabase();
	}

	//==============================================================================================
	// Stations whose code starts with the typed text
	//==============================================================================================
	public Cursor getStationCodes(String text)
	{
		return getReadableDatabase().rawQuery(STATION_COLUMNS
				+ "WHERE stationCode LIKE ?1 ESCAPE '\\' ORDER BY stationCode", new String[]{like(text) + "%"});
	}

	//==============================================================================================
	// Stations whose code or name starts with or contains the typed text: the station with that
	// very code first, then names starting with it, codes starting with it, the rest
	//==============================================================================================
	public Cursor getStationCursor(String text)
	{
		return getReadableDatabase().rawQuery(STATION_COLUMNS
				+ "WHERE stationCode LIKE ?3 ESCAPE '\\' OR stationName LIKE ?3 ESCAPE '\\' "
				+ "ORDER BY CASE WHEN stationCode LIKE ?1 ESCAPE '\\' THEN 0 WHEN stationName LIKE ?2 ESCAPE '\\' THEN 1 "
				+ "WHEN stationCode LIKE ?2 ESCAPE '\\' THEN 2 ELSE 3 END, stationName",
				new String[]{like(text), like(text) + "%", "%" + like(text) + "%"});
	}

	//==============================================================================================
	// Train numbers starting with the typed text
	//==============================================================================================
	public Cursor getAllTrainNumbers(String text)
	{
		return getReadableDatabase().rawQuery("SELECT _id, trainNumber FROM trains WHERE trainNumber LIKE ?1 ESCAPE '\\' ORDER BY trainNumber",
				new String[]{like(text) + "%"});
	}

	private static String like(String text)
	{
		return text == null ? "" : text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE stations (_id INTEGER PRIMARY KEY, stationCode TEXT NOT NULL, stationName TEXT NOT NULL, "
				+ "railwayZone TEXT, elevation TEXT, state TEXT)");
		db.execSQL("CREATE TABLE trains (_id INTEGER PRIMARY KEY, trainNumber TEXT NOT NULL)");
		// Elevation is kept as display text in metres; a blank value stays blank.
		load(db, "stations.csv", "INSERT INTO stations (stationCode, stationName, railwayZone, elevation, state) VALUES (?, ?, ?, ? || CASE WHEN ? = '' THEN '' ELSE ' m' END, ?)",
				new int[]{0, 1, 2, 3, 3, 4});
		load(db, "trains.csv", "INSERT INTO trains (trainNumber) VALUES (?)", new int[]{0});
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS stations");
		db.execSQL("DROP TABLE IF EXISTS trains");
		onCreate(db);
	}

	//==============================================================================================
	// Inserts each line after the header of a comma separated asset file; columns lists the fields
	// bound to the statement's parameters in order
	//==============================================================================================
	private void load(SQLiteDatabase db, String asset, String insert, int[] columns)
	{
		SQLiteStatement statement = db.compileStatement(insert);
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(asset), "UTF-8"));
			try
			{
				reader.readLine();
				String line;
				while ((line = reader.readLine()) != null)
				{
					if (line.trim().length() == 0)
					{
						continue;
					}
					String[] fields = line.split(",", -1);
					for (int i = 0; i < columns.length; i++)
					{
						statement.bindString(i + 1, fields[columns[i]].trim());
					}
					statement.executeInsert();
				}
			}
			finally
			{
				reader.close();
			}
		}
		catch (IOException e)
		{
			throw new SQLException("Cannot read " + asset, e);
		}
		finally
		{
			statement.close();
		}
	}
}
