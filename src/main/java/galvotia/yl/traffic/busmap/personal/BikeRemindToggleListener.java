/*
 * Handles a tap on a bike reminder row's switch icon. It flips the icon, shows a cancelable
 * progress dialog and starts a thread that runs the online or offline task for that row's map.
 */
package galvotia.yl.traffic.busmap.personal;

import android.view.View;

import java.util.HashMap;

import galvotia.yl.traffic.busmap.R;

class BikeRemindToggleListener implements View.OnClickListener{
	final PersonalBikeTip.BikeTipAdapter owner;
	private final int position;
	private final HashMap item;
	private final View iconView;

	BikeRemindToggleListener(final PersonalBikeTip.BikeTipAdapter adapter,final int p,final HashMap item, final View view) {
                this.owner = adapter;
		this.position = p;
		this.item = item;
		this.iconView = view;
	}

	@Override
	public void onClick(View v)
	{
		// The tapped row is stored on the tip screen before any task starts.
		owner.tip.selectedIndex =  position;
		// A state of "0" takes the switch-on path. Any other value, including a missing state,
		// takes the switch-off path.
		if("0".equals(item.get("state"))){
			// The icon changes at once, before the background task has run or returned a result.
			iconView.setBackgroundResource(R.drawable.bg_bus_ck_on);
			owner.tip.showCancelableProgress("开启提醒中.");
			try {
				new Thread(new BusLoadOnlineTask(this,item)).start();
			} catch (Exception e) {
			}
		}else{
			iconView.setBackgroundResource(R.drawable.bg_bus_ck_off);
			owner.tip.showCancelableProgress("关闭提醒中.");
			try {
				new Thread(new BusLoadOfflineTask(this,item)).start();
			} catch (Exception e) {
			}
		}

	}

}
