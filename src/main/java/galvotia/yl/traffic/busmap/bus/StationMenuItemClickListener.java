/*
 * Maps the menu row position to an action after hiding the popup. Position 0 opens alert setup for
 * this station, 1 shows the share popup, 2 the feedback screen and 3 the error report, prefilled
 * with the station name; other positions do nothing.
 */
package galvotia.yl.traffic.busmap.bus;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.more.Suggest;
import galvotia.yl.traffic.busmap.more.SuggestWrong;
import galvotia.yl.traffic.busmap.personal.PersonConstants;
import galvotia.yl.traffic.busmap.personal.PersonalEnterBusStation;

/**
 * Handles the station "more" menu: 设置到站提醒, 分享该站点, 意见反馈, 纠错.
 */
class StationMenuItemClickListener implements AdapterView.OnItemClickListener {
    final BusStation station;

    StationMenuItemClickListener(BusStation station) {
        this.station = station;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The popup is hidden first so it does not stay over the next screen or the share popup. A
        // null or hidden popup is left alone.
        if (this.station.morePopupWindow != null && this.station.morePopupWindow.isShowing()) {
            this.station.morePopupWindow.dismiss();
        }
        switch (position) {
            case 0:
                MobclickAgent.onEvent(this.station, "enterPerson");
                // Resets the shared static index in PersonConstants before the alert screen opens.
                PersonConstants.currentIndex = 0;
                Intent intent = new Intent(this.station, PersonalEnterBusStation.class);
                // stationId is parsed as an int, which throws NumberFormatException if it is not a
                // plain integer.
                intent.putExtra("StationId", Integer.parseInt(this.station.stationId));
                this.station.startActivity(intent);
                this.station.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case 1:
                // Anchored under switchImage, 5 pixels lower.
                this.station.sharePopup.showAsDropDown(this.station.switchImage, 0, 5);
                break;
            case 2:
                this.station.startActivity(new Intent(this.station, Suggest.class));
                this.station.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case 3:
                Intent intent1 = new Intent(this.station, SuggestWrong.class);
                intent1.putExtra("WRONG_TYPE", "站点详情");
                intent1.putExtra("WRONG_CONTENT", this.station.stationName + "\n");
                this.station.startActivity(intent1);
                this.station.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            default:
                break;
        }
    }
}
