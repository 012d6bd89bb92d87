/*
 * Handles taps on the select screen's result list. It reads the BusDetail at the tapped position
 * in select.results, puts its name and coordinates into an Intent, and opens TrainOnSaleSubQuery
 * with a slide-left transition.
 */
package galvotia.yl.traffic.busmap.train;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import galvotia.yl.traffic.busmap.R;

class StationItemClickListener implements AdapterView.OnItemClickListener {
	
	final TrainOnsaleSelect select;

	StationItemClickListener(TrainOnsaleSelect select) {
		this.select = select;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent stationIntent = new Intent();
		// position indexes select.results directly, so the rows shown must stay in the same order
		// as that list.
		String stationName = select.results.get(position).getDirection();
		double stationLon = select.results.get(position).getLongitude();
		double stationLat = select.results.get(position).getLatitude();
		
		stationIntent.putExtra("StationName", stationName);
		// The coordinates travel as strings, so the receiving screen has to parse them back into
		// numbers.
		stationIntent.putExtra("StationLon", String.valueOf(stationLon));
		stationIntent.putExtra("StationLat", String.valueOf(stationLat));
		stationIntent.setClass(select, TrainOnSaleSubQuery.class);
		select.startActivity(stationIntent);
		select.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
}
