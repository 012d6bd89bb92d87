/*
 * Opens the exits screen for the station picked on the map after logging an analytics event. It
 * then hides the picker layout and the fare popup so neither is left showing when the user comes
 * back.
 */
package galvotia.yl.traffic.busmap.subway;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import galvotia.yl.traffic.busmap.R;

class DetailsClickListener implements View.OnClickListener {
	final SubwayView owner;

	DetailsClickListener(SubwayView subwayView) {
		owner=subwayView;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(owner.context,"querySubway", "direct");
		Intent toExits=new Intent(owner.context, SubwayExits.class);
		// Both extras come from the same selectedIndex, which MapClickListener sets, so the name
		// and the id refer to the same station.
		toExits.putExtra("name", owner.stationNames[owner.selectedIndex]);
		toExits.putExtra("id", owner.stationIds[owner.selectedIndex]);
		owner.activity.startActivity(toExits);
		owner.activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);	
		SubwayView.popLayout.setVisibility(View.GONE);
		SubwayView.priceWindow.dismiss();
	}
}
