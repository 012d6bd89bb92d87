/*
 * Shows a list of cameras, each row with a 1-based number and the camera name, reusing row views
 * the list hands back.
 */
package galvotia.yl.traffic.busmap.road_video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hikvision.vmsnetsdk.CameraInfo;

import java.util.ArrayList;
import java.util.List;

import galvotia.yl.traffic.busmap.R;

/**
 * 监控点列表：每行显示序号和监控点名称
 */
public class CameraListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts as an empty list so getCount is 0 before setCameras is called.
     */
    private List<CameraInfo> cameras = new ArrayList<CameraInfo>();

    public CameraListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setCameras(List<CameraInfo> cameras) {
        // Keeps the caller's list object itself, so later changes to it appear after the next
        // notify. It must not be null, since getCount calls size on it.
        this.cameras = cameras;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cameras.size();
    }

    @Override
    public Object getItem(int position) {
        return cameras.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled view is offered. Otherwise both text views are
            // overwritten below, so no stale text remains.
            convertView = inflater.inflate(R.layout.item_video_menu, null);
        }
        ((TextView) convertView.findViewById(R.id.item_txt)).setText(cameras.get(position).name);
        ((TextView) convertView.findViewById(R.id.item_number)).setText(String.valueOf(position + 1));
        return convertView;
    }
}
