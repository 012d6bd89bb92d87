/*
 * Shows the reminder-settings menu with two entries, bus arrival and bike, and sends each tap
 * through onClick to the matching reminder list screen.
 */
package galvotia.yl.traffic.busmap.personal;

import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.util.AppUtils;

/**我的提醒设置
 * */
public class PersonSettingTip extends TitleActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_setting_tip);
		setTitleText("提醒设置", false);
		shareWechat();
	}
	private void shareWechat()
	{
		// The activity itself is the click listener, so both rows land in onClick, which tells
		// them apart by view id; a new row needs both a registration here and a case there.
		findViewById(R.id.tvBusArriveTip).setOnClickListener(this);
		findViewById(R.id.tvBike).setOnClickListener(this);
	}
	/**
	 * Each entry records its own event name through MobclickAgent before opening its reminder list
	 * with the slide transition.
	 */
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.tvBusArriveTip:
			{
				MobclickAgent.onEvent(PersonSettingTip.this,"CountPersonBusArrive");
				AppUtils.startActivityWithSlide(PersonSettingTip.this, PersonBusArriveTip.class);
			}
			break;
			case R.id.tvBike:
			{
				MobclickAgent.onEvent(PersonSettingTip.this,"CountPersonBike");
				AppUtils.startActivityWithSlide(PersonSettingTip.this, PersonalBikeTip.class);
			}
			break;
		}
	}
}
