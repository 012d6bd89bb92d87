/*
 * Handles taps in the sub-query list. It hides the soft keyboard and opens TrainOnSaleDetail with
 * the tapped entry's latitude, longitude, remark, name and details.
 */
package galvotia.yl.traffic.busmap.train;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.util.AppUtils;

class TrainOnSaleSubQueryItemClickListener implements AdapterView.OnItemClickListener {
	
	final TrainOnSaleSubQuery query;

	TrainOnSaleSubQueryItemClickListener(TrainOnSaleSubQuery query) {
		this.query = query;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AppUtils.hideSoftInput(query);
		
		Intent intent = new Intent();
		
		// All five values are read at the same position from parallel lists in query.currentData,
		// so those lists must stay aligned with the displayed rows. The Serializable cast selects
		// the putExtra overload for serializable values.
		intent.putExtra("Latitude", (Serializable) query.currentData.latitudes.get(position));
		intent.putExtra("Longitude", (Serializable) query.currentData.longitudes.get(position));
		intent.putExtra("Remark", query.currentData.remarks.get(position));
		intent.putExtra("Name", query.currentData.names.get(position));
		intent.putExtra("Details", query.currentData.details.get(position));
		intent.setClass(query, TrainOnSaleDetail.class);
		query.startActivity(intent);
		query.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}	
}
