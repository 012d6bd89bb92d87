/*
 * Item handler for the overflow popup menu on the line-stations screen. After closing the popup,
 * the tapped position picks one action: open the personal-bus station picker, show the share
 * popup, open the suggestion page, or open the error-report page prefilled with the line name. An
 * analytics event is logged only for item 0.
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
import galvotia.yl.traffic.busmap.personal.PersonalBusSelectStation;
import galvotia.yl.traffic.busmap.util.AppLogger;

class MoreMenuItemListener implements AdapterView.OnItemClickListener {
    final BusLineStations stations;

    MoreMenuItemListener(BusLineStations stations) {
        this.stations = stations;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AppLogger.getInstance().debug(position+"");
        // The null check covers a menu that was never built.
        if (this.stations.popupWindow != null && this.stations.popupWindow.isShowing()) {
            this.stations.popupWindow.dismiss();
        }
        switch (position) {
            case 0:
                MobclickAgent.onEvent(this.stations, "enterPerson");
                // PersonConstants.currentIndex is static shared state, reset to 0 before the
                // picker opens.
                PersonConstants.currentIndex = 0;
                Intent intent = new Intent();
                intent.setClass(this.stations, PersonalBusSelectStation.class);
                intent.putExtra("Id", this.stations.lineId);
                // Direction is sent as the string form of the numeric direction (1 or 2), next to
                // a display name chosen from upDirection.
                intent.putExtra("Direct", String.valueOf(this.stations.direction));
                intent.putExtra("DirectName", this.stations.upDirection ? "上行" : "下行");
                intent.putExtra("LineName", this.stations.lineName);
                // Reads lineDetail.terminals with no null check, so it depends on the line
                // detail having finished loading.
                intent.putExtra("LineDetail", this.stations.lineName + "(" + this.stations.lineDetail.terminals + ")");
                this.stations.startActivity(intent);
                this.stations.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case 1:
                // The share popup drops below buttonImage with a 5-pixel vertical offset.
                this.stations.sharePopup.showAsDropDown(this.stations.buttonImage, 0, 5);
                break;
            case 2:
                this.stations.startActivity(new Intent(this.stations, Suggest.class));
                this.stations.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case 3:
                Intent intent1 = new Intent(this.stations, SuggestWrong.class);
                intent1.putExtra("WRONG_TYPE", "线路详情");
                // The report content is the line name followed by a newline.
                intent1.putExtra("WRONG_CONTENT", new StringBuffer(this.stations.lineName).append("\n").toString());
                this.stations.startActivity(intent1);
                this.stations.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            default:
                break;
        }
        // This transition runs for every position, including the share popup and unknown
        // positions, after any transition set inside a case.
        this.stations.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
