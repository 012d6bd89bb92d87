/*
 * Handles the station screen's menu rows by position. Row 0 opens the personal bike add screen for
 * the current station, row 1 shows the share popup, row 2 opens the suggestion screen and row 3
 * opens the error report prefilled with the station name. Any other position only closes
 * sharePopup2 if it is showing.
 */
package galvotia.yl.traffic.busmap.bike;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.more.Suggest;
import galvotia.yl.traffic.busmap.more.SuggestWrong;
import galvotia.yl.traffic.busmap.personal.PersonalBikeAddTip;

	class MoreMenuItemClickListener implements AdapterView.OnItemClickListener{
		final BikeStation bikeStation;
	
		MoreMenuItemClickListener(BikeStation bs) {
			this.bikeStation = bs;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			Intent intent;
			// sharePopup2 is closed first so it does not stay over whatever opens next; the null
			// check covers a popup that was never created.
			if (bikeStation.sharePopup2 != null && bikeStation.sharePopup2.isShowing()) {
				bikeStation.sharePopup2.dismiss();
			}
			switch (arg2) {
			case 0:
				MobclickAgent.onEvent(bikeStation, "enterPerson");
				intent = new Intent();
				intent.putExtra("Id", bikeStation.stationId);
				intent.putExtra("StationName", bikeStation.stationName);
				intent.putExtra("Address", bikeStation.address);
				intent.setClass(bikeStation, PersonalBikeAddTip.class);
				
				bikeStation.startActivity(intent);
				bikeStation.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				break;
			case 1:
				// The share popup is anchored under buttonImage with no horizontal offset and 5
				// pixels down.
				bikeStation.sharePopup.showAsDropDown(bikeStation.buttonImage, 0, 5);
				break;
			case 2:
				Intent intent2 = new Intent(bikeStation,Suggest.class);
				bikeStation.startActivity(intent2);
				bikeStation.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				break;
			case 3:
				Intent intent3 = new Intent(bikeStation,SuggestWrong.class);
				intent3.putExtra("WRONG_TYPE", bikeStation.stationName);
				intent3.putExtra("WRONG_CONTENT","");
				bikeStation.startActivity(intent3);
				bikeStation.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				break;
			default:
				break;
			}
			bikeStation.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

		}
	}
