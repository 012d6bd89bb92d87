/*
 * Turns a tap on a camera row into live video by handing that camera to the owning screen.
 */
package galvotia.yl.traffic.busmap.road_video;

import android.view.View;
import android.widget.AdapterView;

import com.hikvision.vmsnetsdk.CameraInfo;

/**
 * 点击监控点：打开实时视频
 */
class CameraItemClickListener implements AdapterView.OnItemClickListener {
    final RoadVideoItems owner;

    CameraItemClickListener(RoadVideoItems owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes owner.cameras directly, so that list must match the row order.
        owner.gotoLive2((CameraInfo) owner.cameras.get(position));
    }
}
