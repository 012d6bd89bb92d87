/*
 * Logs in to the video platform, fetches the region list and the cameras of up to seven regions,
 * and lists each region with its camera count. shouldLoad does the network work and reports the
 * outcome by sending a code through loader: 0 for success, 1 for no regions, 100 for a failed
 * login and 101 for a failed fetch. onLoadStart reads loader.lastWhat to either fill the list or
 * show an error toast. The login ServInfo goes into VmsSession, and the camera lists are static
 * fields.
 */
package galvotia.yl.traffic.busmap.road_video;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.ControlUnitInfo;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.model.VmsSession;
import galvotia.yl.traffic.busmap.util.AppUtils;

/**
 * 路况视频 区域列表：登录视频平台，每个区域的监控点放入cameraGroup0..6，供RoadVideoItems读取
 */
public class RoadVideoMenu extends TitleActivity {
    public static List<CameraInfo> cameraGroup0 = new ArrayList<CameraInfo>();
    public static List<CameraInfo> cameraGroup1 = new ArrayList<CameraInfo>();
    public static List<CameraInfo> cameraGroup2 = new ArrayList<CameraInfo>();
    public static List<CameraInfo> cameraGroup3 = new ArrayList<CameraInfo>();
    public static List<CameraInfo> cameraGroup4 = new ArrayList<CameraInfo>();
    public static List<CameraInfo> cameraGroup5 = new ArrayList<CameraInfo>();
    public static List<CameraInfo> cameraGroup6 = new ArrayList<CameraInfo>();
    /**
     * An instance array over the same seven static lists, so groups[i] and the matching
     * cameraGroup field are one object, and filling one fills the other.
     */
    private List[] groups = {cameraGroup0, cameraGroup1, cameraGroup2, cameraGroup3, cameraGroup4, cameraGroup5, cameraGroup6};
    private List<ControlUnitInfo> units = new ArrayList<ControlUnitInfo>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.road_video_menu);
        setTitleText("路况视频", false);
        listView = (ListView) findViewById(R.id.ctrlunit_list);
        listView.setOnItemClickListener(new RegionItemClickListener(this));
        loader = new QueryHandler(this);
        showCancelableProgress(getString(R.string.login_process_tip));
        startLoading();
    }

    @Override
    public boolean shouldLoad() {
        String servAddr = getString(R.string.vms_server);
        VMSNetSDK sdk = VMSNetSDK.getInstance();
        ServInfo servInfo = new ServInfo();
        // On a failed login, code 100 is sent before anything is cleared, so the lists from an
        // earlier load stay as they were.
        if (!sdk.login(servAddr, getString(R.string.vms_user), getString(R.string.vms_password), servInfo)) {
            loader.sendEmptyMessage(100);
            return false;
        }
        // Stored as soon as login succeeds, so the session is kept even when a later step fails.
        VmsSession.getInstance().setServInfo(servInfo);
        // Emptied before refilling so a reload does not add to the previous regions and cameras.
        // If a later step fails, the lists are left empty or partly filled.
        units.clear();
        for (int i = 0; i < groups.length; i++) {
            groups[i].clear();
        }
        // Asks for the control units under id "0". A failure sends 101, the same code as a camera
        // fetch failure, so both show one toast.
        if (!sdk.getControlUnitList(servAddr, servInfo.sessionID, "0", units)) {
            loader.sendEmptyMessage(101);
            return false;
        }
        // An empty region list sends 1, which has no case in onLoadStart, so no rows and no toast
        // appear.
        if (units.size() == 0) {
            loader.sendEmptyMessage(1);
            return false;
        }
        // 只有7个区域的列表，多出的区域不显示
        for (int i = 0; i < groups.length && i < units.size(); i++) {
            // Region i fills groups[i]. With nine units only units 0 to 6 are fetched; with three
            // units, groups 3 to 6 stay empty. One failure stops the loop and sends 101.
            if (!sdk.getCameraListFromCtrlUnit(servAddr, servInfo.sessionID, units.get(i).controlUnitID, groups[i])) {
                loader.sendEmptyMessage(101);
                return false;
            }
        }
        // Code 0 is sent only after every fetched region succeeded.
        loader.sendEmptyMessage(0);
        return true;
    }

    @Override
    public void onLoadStart() {
        // Chooses the outcome by the last code shouldLoad sent through loader.
        switch (loader.lastWhat) {
            case 0:
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (int i = 0; i < groups.length && i < units.size(); i++) {
                    Map<String, String> row = new HashMap<String, String>();
                    row.put("name", units.get(i).name);
                    // The number column shows the camera count of group i, for example 12 for a
                    // region with twelve cameras.
                    row.put("number", String.valueOf(groups[i].size()));
                    rows.add(row);
                }
                // Row order follows unit order, which lets RegionItemClickListener use the row
                // position as the group index.
                listView.setAdapter(new SimpleAdapter(this, rows, R.layout.item_video_menu,
                        new String[] {"name", "number"}, new int[] {R.id.item_txt, R.id.item_number}));
                break;
            case 100:
                AppUtils.showToast(this, getString(R.string.login_failed));
                break;
            case 101:
                AppUtils.showToast(this, getString(R.string.fetch_reslist_failed));
                break;
        }
    }
}
