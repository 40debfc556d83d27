/*
 * Displays a train route response passed in the fragment arguments under "trainRouteResponse": the
 * train number and name, seven weekday containers, and a list of stops. onCreateView reads the
 * response before init binds the views, and init ends by calling setDataOnViews, so the arguments
 * must hold the response by the time the view is created. Days whose runs flag is "N" get the
 * inactive colour, and every other day keeps the background set in the layout. The nested adapter
 * fills one row per Route and animates each row, choosing the direction from lastPosition, which
 * is shared across getView calls.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytevan.androidapps.railinfo.R;
import com.cytevan.androidapps.railinfo.bean.responseParam.Route;
import com.cytevan.androidapps.railinfo.bean.responseParam.TrainRouteResponse;

import java.util.ArrayList;

public class TrainRouteSearchResult extends Fragment {
	
	TextView trainNumber, trainName;
	ListView trainRoute;
	CustomTrainRouteAdapter trainRouteAdapter;
	TrainRouteResponse trainRouteResponse;
	LinearLayout mondayContainer, tuesdayContainer, wednesdayContainer, thursdayContainer, fridayContainer, saturdayContainer, sundayContainer;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragmment_train_route_search_result, container, false);
		// This must be read before init, because setDataOnViews dereferences it straight away.
		trainRouteResponse = (TrainRouteResponse) getArguments().get("trainRouteResponse");
		init(v);
		return v;
	}
	
	// Called when the Activity becomes visible.
		@Override
		public void onStart() {
			super.onStart();
		}

		// Called when the Activity is no longer visible.
		@Override
		public void onStop() {
			super.onStop();
		}

		@Override
		public void onResume() {
			super.onResume();
		}
	private void init(View v){
		trainNumber = (TextView) v.findViewById(R.id.tv_train_number);
		trainName = (TextView) v.findViewById(R.id.tv_train_name);
		trainRoute = (ListView) v.findViewById(R.id.lv_train_route);
		mondayContainer = (LinearLayout) v.findViewById(R.id.ll_monday_container);
		tuesdayContainer = (LinearLayout) v.findViewById(R.id.ll_tuesday_container);
		wednesdayContainer = (LinearLayout) v.findViewById(R.id.ll_wednesday_container);
		thursdayContainer = (LinearLayout) v.findViewById(R.id.ll_thursday_container);
		fridayContainer = (LinearLayout) v.findViewById(R.id.ll_friday_container);
		saturdayContainer = (LinearLayout) v.findViewById(R.id.ll_saturday_container);
		sundayContainer = (LinearLayout) v.findViewById(R.id.ll_sunday_container);
		setDataOnViews();
	}
	
	private void setDataOnViews(){
		trainNumber.setText(trainRouteResponse.getTrain().getNumber());
		trainName.setText(trainRouteResponse.getTrain().getName());
		// A null or empty day list leaves all seven containers as the layout draws them.
		if(trainRouteResponse.getTrain().getDays() != null && trainRouteResponse.getTrain().getDays().size() > 0){
			for(int i=0; i<trainRouteResponse.getTrain().getDays().size(); i++){
				setBackgroundOnViews(i);
			}
		}
		// With a null or empty route no adapter is set, and the list stays empty.
		if(trainRouteResponse.getRoute() != null && trainRouteResponse.getRoute().size() > 0){
			// Resource id 0 is passed because getView inflates its own row layout instead of using
			// ArrayAdapter's text view.
			trainRouteAdapter = new CustomTrainRouteAdapter(getActivity(), 0, trainRouteResponse.getRoute());
			trainRoute.setAdapter(trainRouteAdapter);
		}
	}

	/**
	 * Compares the day code at index i with seven three-letter codes using equals, so the match is
	 * case-sensitive. A container changes only when its code matches and runs is "N". For example,
	 * {dayCode "SAT", runs "N"} greys saturdayContainer, while "sat" or runs "Y" changes nothing.
	 * A duplicate entry just sets the same background again.
	 */
	private void setBackgroundOnViews(int i) {
		if(trainRouteResponse.getTrain().getDays().get(i).getDayCode().equals("MON") && trainRouteResponse.getTrain().getDays().get(i).getRuns().equals("N")){
			mondayContainer.setBackgroundResource(R.color.train_route_inactive);
		}else if(trainRouteResponse.getTrain().getDays().get(i).getDayCode().equals("TUE") && trainRouteResponse.getTrain().getDays().get(i).getRuns().equals("N")){
			tuesdayContainer.setBackgroundResource(R.color.train_route_inactive);
		}else if(trainRouteResponse.getTrain().getDays().get(i).getDayCode().equals("WED") && trainRouteResponse.getTrain().getDays().get(i).getRuns().equals("N")){
			wednesdayContainer.setBackgroundResource(R.color.train_route_inactive);
		}else if(trainRouteResponse.getTrain().getDays().get(i).getDayCode().equals("THU") && trainRouteResponse.getTrain().getDays().get(i).getRuns().equals("N")){
			thursdayContainer.setBackgroundResource(R.color.train_route_inactive);
		}else if(trainRouteResponse.getTrain().getDays().get(i).getDayCode().equals("FRI") && trainRouteResponse.getTrain().getDays().get(i).getRuns().equals("N")){
			fridayContainer.setBackgroundResource(R.color.train_route_inactive);
		}else if(trainRouteResponse.getTrain().getDays().get(i).getDayCode().equals("SAT") && trainRouteResponse.getTrain().getDays().get(i).getRuns().equals("N")){
			saturdayContainer.setBackgroundResource(R.color.train_route_inactive);
		}else if(trainRouteResponse.getTrain().getDays().get(i).getDayCode().equals("SUN") && trainRouteResponse.getTrain().getDays().get(i).getRuns().equals("N")){
			sundayContainer.setBackgroundResource(R.color.train_route_inactive);
		}
	}

	/**
	 * Custom adapter for train route list
	 * 
	 */
	private class CustomTrainRouteAdapter extends ArrayAdapter<Route> {

		/**
		 * Used to get the layout inflater and to load the row animations.
		 */
		private Context context;

		public CustomTrainRouteAdapter(Context context, int textViewResourceId,
				ArrayList<Route> items) {
			super(context, textViewResourceId, items);
			this.context = context;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled row is reused, and a new one is inflated only when none is offered, with
			// a null parent.
			if (view == null) {
				view = vi.inflate(R.layout.list_row_train_route, null);
			}
			// The child views are looked up again on each call, so a recycled row is fully
			// overwritten below.
			TextView stationName = (TextView) view
					.findViewById(R.id.tv_station_code_and_name);
			TextView dayOfRun = (TextView) view
					.findViewById(R.id.tv_day_of_run_value);
			TextView arrivalDepartureTime = (TextView) view
					.findViewById(R.id.tv_arrival_departure_time_value);
			TextView haltTime = (TextView) view
					.findViewById(R.id.tv_halt_time_value);
			TextView distanceCovered = (TextView) view
					.findViewById(R.id.tv_distance_covered_value);

			Route route = getItem(position);
			// A stop with code "ABC" and name "Alpha" shows as "ABC - Alpha".
			stationName.setText(route.getCode()
					+ " - " + route.getName());
			// Arrival and departure are joined with " - " in a single field.
			arrivalDepartureTime.setText(route.getArrivalTime() + " - " + route.getDepartureTime());
			haltTime.setText(route.getHaltTime());
			distanceCovered.setText(route.getDistance());
			dayOfRun.setText(route.getDay());

			// Animation
			listViewAnimation = AnimationUtils.loadAnimation(
					context,
					(position > lastPosition) ? R.anim.up_from_bottom
							: R.anim.down_in_top);
			// A row whose position is greater than the last one drawn slides in with
			// up_from_bottom, and any other row uses down_in_top. Because lastPosition starts at
			// 0, the first row, position 0, uses down_in_top.
			view.startAnimation(listViewAnimation);
			// Stored so that the next getView call can tell which way the list is moving.
			lastPosition = position;
			return view;
		}
	}
	
	/**
	 * An outer-fragment field shared by every row the adapter draws. It defaults to 0.
	 */
	int lastPosition;
	Animation listViewAnimation;

}
