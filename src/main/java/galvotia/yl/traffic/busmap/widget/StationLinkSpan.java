/*
 * A clickable text span, drawn in the link colour without an underline, that opens a screen for a
 * RouteInfo when tapped. The constructor's type chooses the branch, and for types 0 and 1,
 * getStartHour chooses the target: bus station details, subway exits or a bus line's stations.
 * Every launch uses the same push-left transition.
 */
package galvotia.yl.traffic.busmap.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.bus.BusLineStations;
import galvotia.yl.traffic.busmap.bus.BusStation;
import galvotia.yl.traffic.busmap.model.RouteInfo;
import galvotia.yl.traffic.busmap.subway.SubwayExits;

public class StationLinkSpan extends ClickableSpan {
	String text;
	Context context;
	int type;
	Activity activity;
	RouteInfo station;

	public StationLinkSpan(String text, Context ctx, Activity activ, int type,
			RouteInfo rInfo) {
		this.text = text;
		this.activity = activ;
		this.context = ctx;
		this.type = type;
		this.station = rInfo;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		switch (type) {
		case 0:
			// In this branch a null RouteInfo makes the click do nothing.
			if (station == null)
				return;
			switch (station.getStartHour()) {
			// Value 1 opens BusStation with the direction as name, the station count as a string
			// id, and the speed and distance values as lon and lat.
			case 1:
				Intent intent = new Intent();
				widget.setClickable(true);
				intent.putExtra("name", station.getDirection());
				intent.putExtra("id", String.valueOf(station.getStationCount()));
				intent.putExtra("lon", station.getSpeed());
				intent.putExtra("lat", station.getDistance());
				intent.putExtra("info", "");
				intent.setClass(context, BusStation.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			// Value 3 opens SubwayExits; any other value ignores the click.
			case 3:
				intent = new Intent();
				widget.setClickable(true);
				intent.putExtra("name", station.getDirection());
				// Unlike the bus branch, the id here keeps getStationCount's own type and is not
				// converted to a String.
				intent.putExtra("id", station.getStationCount());
				intent.setClass(context, SubwayExits.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			default:
				break;
			}
			break;
		case 1:
			switch (station.getStartHour()) {
			case 1:
				Intent intent = new Intent();
				widget.setClickable(true);
				intent.setClass(activity, BusLineStations.class);
				// Sends the origin line's id as a string and its name, and isUp is true only when
				// getUpDown() returns 1.
				int orign = station.getOrigin().getLineId();
				intent.putExtra("id", String.valueOf(orign));
				intent.putExtra("name", station.getOrigin().getLineName());
				intent.putExtra("isUp", station.getOrigin().getUpDown() == 1);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			default:
				// Any other getStartHour value returns without launching anything.
				return;
			}
			break;
		// Type 3 always opens SubwayExits, whatever getStartHour returns.
		case 3:
			Intent intent = new Intent();
			widget.setClickable(true);
			intent.putExtra("name", station.getDirection());
			intent.putExtra("id", station.getStationCount());
			intent.setClass(context, SubwayExits.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		// Any other type ignores the click.
		default:
			break;
		}

	}

}
