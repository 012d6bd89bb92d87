package galvotia.yl.traffic.busmap.passengertransport;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.model.DeviceInfo;

/**
 * The listener for a schedule row: opens the schedules of that row's line, downloaded by its
 * from and to station ids.
 * 
 * <p> 班次点击监听器
 */
class ScheduleItemClickListener implements AdapterView.OnItemClickListener {

	private final LongBusSubQuery owner;

	ScheduleItemClickListener(LongBusSubQuery _owner) {
		this.owner = _owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes owner.results directly, so that list must stay in the adapter's order.
		DeviceInfo line = (DeviceInfo) owner.results.get(position);
		Intent intent = new Intent(owner, LongBusScheduleDetail.class);
		intent.putExtra("flag", 1);
		// DeviceInfo carries line fields here: serial number is the line name, device name the
		// from-station id, location the to-station id.
		intent.putExtra("lineName", line.getSerialNumber());
		intent.putExtra("startCity", owner.startCity);
		intent.putExtra("endCity", owner.endCity);
		intent.putExtra("leaveDate", owner.date);
		intent.putExtra("fromId", line.getDeviceName());
		intent.putExtra("toId", line.getLocation());
		owner.startActivity(intent);
		owner.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

}
