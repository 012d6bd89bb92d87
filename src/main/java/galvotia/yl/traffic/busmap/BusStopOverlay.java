/*
 * Map overlay of bus stop markers that shows a bitmap popup for the tapped marker. Tapping a
 * marker fills in the title of a shared popup view and renders that view to a bitmap. It then pans
 * the map to the marker and shows the bitmap there. A tap on the map hides the popup.
 */
package galvotia.yl.traffic.busmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import galvotia.yl.traffic.busmap.util.AppUtils;

class BusStopOverlay extends ItemizedOverlay {

	public List items;
    private MapView mapView;
    private TextView titleView;
    private TextView infoView;
    private PopupOverlay popup;
    private View popupView;

    public BusStopOverlay(Drawable marker, MapView view, View popupV, PopupOverlay pop)
    {
        super(marker, view);
        items = new ArrayList();
        titleView = null;
        infoView = null;
        mapView = view;
        popup = pop;
        popupView = popupV;
    }

    /**
     * The same popup view is reused for every tap, so its title is overwritten each time and
     * captured only after the new text is set.
     */
    protected boolean onTap(int index)
    {
        OverlayItem itemIndex = getItem(index);
        titleView = (TextView)popupView.findViewById(R.id.textTitle);
        titleView.setText(itemIndex.getTitle());
        infoView = (TextView)popupView.findViewById(R.id.textInfo);
        Bitmap bps[] = new Bitmap[1];
        // The popup takes bitmaps, not live views, so this snapshot freezes the current title.
        bps[0] = AppUtils.captureView(popupView);
        mapView.getController().animateTo(itemIndex.getPoint());
        popup.showPopup(bps, itemIndex.getPoint(), 0);
        // True marks the marker tap as handled.
        return true;
    }

    public boolean onTap(GeoPoint pt, MapView mapView)
    {
        // The popup is whatever the constructor received, so it is null-checked before hiding.
        if(popup != null)
            popup.hidePop();
        // False leaves the tap unconsumed after the popup is hidden.
        return false;
    }
}
