/*
 * Opens the camera list screen for a tapped region, sliding in from the right.
 */
package galvotia.yl.traffic.busmap.road_video;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import galvotia.yl.traffic.busmap.R;

/**
 * 点击区域：打开该区域的监控点列表，"number"即cameraGroup的序号
 */
class RegionItemClickListener implements AdapterView.OnItemClickListener {
    final RoadVideoMenu owner;

    RegionItemClickListener(RoadVideoMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(owner, RoadVideoItems.class);
        // The row position equals the group index because RoadVideoMenu builds its rows in group
        // order. For example, tapping row 2 sends number 2, matching cameraGroup2.
        intent.putExtra("number", position);
        owner.startActivity(intent);
        owner.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
