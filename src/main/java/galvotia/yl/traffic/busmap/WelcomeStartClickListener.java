/*
 * Marks the welcome screen as shown by storing welcome=true in "sp_guide", which also becomes
 * AppConfig.preferences, then slides to EnterActivity and finishes itself. commit writes
 * synchronously, so the flag is saved before the switch.
 */
package galvotia.yl.traffic.busmap;

import android.content.Context;
import android.view.View;

import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppUtils;

    class WelcomeStartClickListener implements View.OnClickListener {

		final WelcomeActivity activity;

		WelcomeStartClickListener(WelcomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AppConfig.preferences = activity.getSharedPreferences("sp_guide",
					Context.MODE_PRIVATE);
			// 记录欢迎页已显示
			AppConfig.preferences.edit().putBoolean("welcome", true).commit();

			AppUtils.startActivityWithSlide(activity, EnterActivity.class);
			activity.finish();
		}
	}
