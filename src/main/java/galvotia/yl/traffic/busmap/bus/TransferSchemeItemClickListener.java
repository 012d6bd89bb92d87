package galvotia.yl.traffic.busmap.bus;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import galvotia.yl.traffic.busmap.BMapRoutePlan;
import galvotia.yl.traffic.busmap.R;

/**
 * A tapped step row shows that step on the route map: from the previous point (the start for the
 * first step) to the step's point, as a bus (2), subway (8) or walking (4) route.
 */
class TransferSchemeItemClickListener implements AdapterView.OnItemClickListener {
    final BusTransferScheme scheme;
    private final List<Integer> schemeType;

    TransferSchemeItemClickListener(BusTransferScheme scheme, List<Integer> schemeType) {
        this.scheme = scheme;
        this.schemeType = schemeType;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Row 0 is the start and the row after the last step is the end; neither has a step.
        if (position < 1 || position > schemeType.size()) {
            return;
        }
        int routeType;
        // Step types 1 and 3 get the bus and subway routes. Any other value, including unknown
        // ones, gets the walking route.
        switch (schemeType.get(position - 1)) {
            case 1:
                routeType = 2;
                break;
            case 3:
                routeType = 8;
                break;
            default:
                routeType = 4;
                break;
        }
        Intent intent = new Intent(this.scheme, BMapRoutePlan.class);
        // The point lists hold one more entry than schemeType, since point 0 is the start. Row k
        // runs from point k-1 to point k, for example row 2 uses points 1 and 2. These lists are
        // static on BusTransferScheme.
        intent.putExtra("startLon", (Double) BusTransferScheme.longitudes.get(position - 1));
        intent.putExtra("startLat", (Double) BusTransferScheme.latitudes.get(position - 1));
        intent.putExtra("endLon", (Double) BusTransferScheme.longitudes.get(position));
        intent.putExtra("endLat", (Double) BusTransferScheme.latitudes.get(position));
        intent.putExtra("id", routeType);
        this.scheme.startActivity(intent);
        this.scheme.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
