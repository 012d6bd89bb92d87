/*
 * Opens the outlet detail screen for a tapped row of the nearby list, copying that outlet's
 * coordinates, remark, name and details from the fragment's nearbyData as intent extras, then
 * plays a slide-left transition.
 */
package galvotia.yl.traffic.busmap.train;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

import galvotia.yl.traffic.busmap.R;

class OnSaleItemClickListener implements AdapterView.OnItemClickListener
{
    final TrainQueryFragment page;

    OnSaleItemClickListener(TrainQueryFragment bus)
    {
        this.page = bus;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        Intent intent = new Intent();
        // position indexes all five parallel lists directly; it lines up because showNearbyList
        // builds the rows from the same nearbyData in index order.
        intent.putExtra("Latitude", (Serializable)this.page.nearbyData.latitudes.get(position));
        intent.putExtra("Longitude", (Serializable)this.page.nearbyData.longitudes.get(position));
        intent.putExtra("Remark", (String)this.page.nearbyData.remarks.get(position));
        intent.putExtra("Name", (String)this.page.nearbyData.names.get(position));
        intent.putExtra("Details", (String)this.page.nearbyData.details.get(position));
        intent.setClass(this.page.activity, TrainOnSaleDetail.class);
        this.page.activity.startActivity(intent);
        this.page.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
