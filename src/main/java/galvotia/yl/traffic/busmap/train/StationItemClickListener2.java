/*
 * Handles a tap in the station query screen's train list by hiding the soft keyboard and opening
 * the train detail screen with the tapped train's name passed as the trainName extra.
 */
package galvotia.yl.traffic.busmap.train;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.util.AppUtils;

/**
 * Opens station details for a tapped train. The row position must line up with
 * trainData.trainNames on the owning activity.
 */
class StationItemClickListener2 implements AdapterView.OnItemClickListener{

	final TrainStationSubQuery activity;
	
	StationItemClickListener2(TrainStationSubQuery paramTrainSubStationQuery){
		this.activity = paramTrainSubStationQuery;
	}
	
	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		AppUtils.hideSoftInput(this.activity);
		
		Intent localIntent = new Intent();
		 localIntent.putExtra("trainName", 
				 (String)this.activity.trainData.trainNames.get(paramInt));
		 localIntent.setClass(this.activity, TrainStationDetailInfo.class);
		 this.activity.startActivity(localIntent);
		 // The slide-left animation pair is the same one the other query screens in this package
		 // use when opening a sub-screen.
		 this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

}
