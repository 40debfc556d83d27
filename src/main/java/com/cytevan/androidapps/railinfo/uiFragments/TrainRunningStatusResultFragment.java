/*
 * Shows a train's running status passed in the arguments under "trainRunningStatus": the train
 * number, its current position, and a list with one row per station. onCreateView reads the status
 * only when the arguments exist and contain that key. Then init binds the widgets and fills the
 * header and the list, and both steps skip their work when no status was read. The nested adapter
 * fills each row and builds a status sentence from the source and destination markers, the
 * departed and arrived flags, and the minutes late, animating rows with a direction taken from the
 * shared lastPosition.
 */
package com.cytevan.androidapps.railinfo.uiFragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cytevan.androidapps.railinfo.R;
import com.cytevan.androidapps.railinfo.bean.responseParam.RunningStatus;
import com.cytevan.androidapps.railinfo.bean.responseParam.TrainRunningStatus;

import java.util.ArrayList;

public class TrainRunningStatusResultFragment extends Fragment{
	
	ListView trainRunningStatusList;
	TextView trainNumber, trainCurrentPosition;
	/**
	 * Stays null when the arguments lack the key, and then the header and list keep their layout
	 * contents.
	 */
	TrainRunningStatus trainRunningStatus; // Contains response param
	CustomRunningStatusListAdapter runningStatusListAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_train_running_status_result, container, false);
		Bundle bundle = getArguments();
		if(bundle != null && bundle.containsKey("trainRunningStatus")){
			trainRunningStatus = (TrainRunningStatus) bundle.get("trainRunningStatus");
		}
		init(v);
		return v;
	}
	
	/**
	 * Widgets are bound first because showViews and showRunningStatusList write into them.
	 */
	private void init(View v){
		initializeWidgets(v);
		showViews();
		showRunningStatusList();
	}
	
	private void initializeWidgets(View v){
		trainRunningStatusList = (ListView) v.findViewById(R.id.lv_running_status_list);
		trainNumber = (TextView) v.findViewById(R.id.tv_train_number);
		trainCurrentPosition = (TextView) v.findViewById(R.id.tv_train_current_position);
	}
	
	private void showViews(){
		if(trainRunningStatus != null){
			trainNumber.setText(trainRunningStatus.getTrainNumber());
			trainCurrentPosition.setText(trainRunningStatus.getPosition());
		}
		
	}
	
	private void showRunningStatusList(){
		// Without a status, or with a null or empty route, no adapter is set and the list stays empty.
		if(trainRunningStatus != null && trainRunningStatus.getRoute() != null && trainRunningStatus.getRoute().size() > 0){
			// Resource id 0 is passed because getView inflates its own row layout.
			runningStatusListAdapter = new CustomRunningStatusListAdapter(getActivity(), 0, trainRunningStatus.getRoute());
			trainRunningStatusList.setAdapter(runningStatusListAdapter);
		}
	}
	
	/**
	 * Custom adapter for train running status list
	 * 
	 */
	private class CustomRunningStatusListAdapter extends ArrayAdapter<RunningStatus> {

		private Context context;

		public CustomRunningStatusListAdapter(Context context, int textViewResourceId,
				ArrayList<RunningStatus> items) {
			super(context, textViewResourceId, items);
			this.context = context;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled row is reused, and a new one is inflated only when none is offered.
			if (convertView == null) {
				convertView = vi.inflate(R.layout.list_row_running_status, null);
			}
			TextView stationCodeName = (TextView) convertView
					.findViewById(R.id.tv_station_code_and_name_header);
			TextView dayOfRun = (TextView) convertView
					.findViewById(R.id.tv_day_of_run_value);
			TextView scheduledArrivalTime = (TextView) convertView
					.findViewById(R.id.tv_scheculed_arrival_time_value);
			TextView actualArrivalTime = (TextView) convertView
					.findViewById(R.id.tv_actual_arrival_time_value);
			TextView scheduledDepartureTime = (TextView) convertView
					.findViewById(R.id.tv_scheculed_departure_time_value);
			TextView actualDepartureTime = (TextView) convertView
					.findViewById(R.id.tv_actual_departure_time_value);
			TextView currentStatus = (TextView) convertView
					.findViewById(R.id.tv_status_value);
			
			RunningStatus runningStatus = getItem(position);
			
			// The row fields are written only for a non-null item.
			if(runningStatus != null){
				stationCodeName.setText(runningStatus.getStation().getCode() + " - " + runningStatus.getStation().getName());
				// Concatenating with "" turns the day value into a String before it reaches
				// setText.
				dayOfRun.setText(""+runningStatus.getDayOfRun());
				scheduledArrivalTime.setText(runningStatus.getScheduledArrival());
				actualArrivalTime.setText(runningStatus.getActualArrival());
				scheduledDepartureTime.setText(runningStatus.getScheduledDeparture());
				actualDepartureTime.setText(runningStatus.getActualDeparture());
				// A scheduled arrival of "Source", in any case, marks the first station, where
				// only the departed flag matters. For example, departed and 10 minutes late gives
				// "Train departed / late by 10 mins".
				if(runningStatus.getScheduledArrival().equalsIgnoreCase("Source")){
					if(!runningStatus.isHasDeparted()){
						currentStatus.setText("Train is currently at source station");
					}else{
						currentStatus.setText("Train departed / late by "+runningStatus.getLateByMins()+" mins");
					}
					
				}else if(runningStatus.getScheduledDeparture().equalsIgnoreCase("Destination")){
					// Checked only for non-source rows: a scheduled departure of "Destination"
					// marks the last station, where only the arrived flag matters.
					if(runningStatus.isHasArrived()){
						currentStatus.setText("Train arrived / late by "+runningStatus.getLateByMins()+" mins");
					}else{
						currentStatus.setText("Not reached destination / late by "+runningStatus.getLateByMins()+" mins");
					}
				}else{
					// At an intermediate station departure is tested before arrival, so a station
					// that was both arrived at and left reports "departed".
					if(runningStatus.isHasDeparted()){
						currentStatus.setText("Train departed / late by "+runningStatus.getLateByMins()+" mins");
					}else if(runningStatus.isHasArrived()){
						currentStatus.setText("Train arrived / late by "+runningStatus.getLateByMins()+" mins");
					}else{
						currentStatus.setText("Train not arrived / late by "+runningStatus.getLateByMins()+" mins");
					}
				}
			}
			
			// Animation
			listViewAnimation = AnimationUtils.loadAnimation(
					context,
					(position > lastPosition) ? R.anim.up_from_bottom
							: R.anim.down_in_top);
			// A row whose position is greater than the previous one uses up_from_bottom, and any
			// other row uses down_in_top. Position 0 therefore uses down_in_top at first, since
			// lastPosition starts at 0.
			convertView.startAnimation(listViewAnimation);
			lastPosition = position;
			return convertView;
		}
	}
	
	/**
	 * Shared by every row across getView calls and updated after each row is animated.
	 */
	int lastPosition;
	Animation listViewAnimation;

}
