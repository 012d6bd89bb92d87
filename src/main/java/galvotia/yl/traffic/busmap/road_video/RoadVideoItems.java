/*
 * Lists the cameras of one road-video group. onCreate builds the list and its adapter first.
 * loadData then picks a static camera group from RoadVideoMenu by the "number" intent extra and
 * hands it to the adapter, finishing the screen when the group is absent or empty. gotoLive2 opens
 * live video for one camera by storing its CameraInfo in the VmsSession singleton and starting
 * LiveActivity. An SMS broadcast receiver is registered for the screen's lifetime.
 */
package galvotia.yl.traffic.busmap.road_video;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hikvision.vmsnetsdk.CameraInfo;

import java.util.List;

import galvotia.yl.traffic.busmap.MySmsReceicer;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.model.VmsSession;
import galvotia.yl.traffic.busmap.road_video.adapter.CameraListAdapter;
import galvotia.yl.traffic.busmap.road_video.live.LiveActivity;

/**
 * 路况视频 选项之后的页面
 */
public class RoadVideoItems extends TitleActivity {
    ListView listView;
    public List cameras;
    private CameraListAdapter adapter;
    MySmsReceicer receiver;
    String sentSmsAction = "SENT_SMS_ACTION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.road_video_items);
        setTitleText("路况视频", true);
        // Must run before loadData, which fills the adapter and listView created here.
        shareWechatMoments();
        loadData();

        //定义广播监听
        receiver = new MySmsReceicer();
        // The receiver is registered even when loadData has already called finish; onDestroy
        // unregisters it.
        registerReceiver(receiver, new IntentFilter(sentSmsAction));
    }

    private void shareWechatMoments() {
        setState(1);
        Button btn = (Button) findViewById(R.id.buttonRight);
        btn.setText("一键订购");
        btn.setTextColor(getResources().getColor(R.color.white));
        btn.setBackgroundResource(R.drawable.bg_blue_conner);
        btn.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 60));
        listView = (ListView) findViewById(R.id.list_item);
        adapter = new CameraListAdapter(this);
        listView.setAdapter(adapter);
    }

    public boolean loadData() {
        Intent intent = getIntent();
        // Values 0 to 6 pick a group. A missing extra gives -1, which, like any other unmatched
        // value, leaves cameras null.
        int number = intent.getIntExtra("number", -1);
        switch (number) {
            case 0:
                cameras = RoadVideoMenu.cameraGroup0;
                break;
            case 1:
                cameras = RoadVideoMenu.cameraGroup1;
                break;
            case 2:
                cameras = RoadVideoMenu.cameraGroup2;
                break;
            case 3:
                cameras = RoadVideoMenu.cameraGroup3;
                break;
            case 4:
                cameras = RoadVideoMenu.cameraGroup4;
                break;
            case 5:
                cameras = RoadVideoMenu.cameraGroup5;
                break;
            case 6:
                cameras = RoadVideoMenu.cameraGroup6;
                break;
        }
        // An absent or empty group finishes the screen at once; otherwise the list is filled and
        // made clickable.
        if (null == cameras || cameras.size() <= 0 ) {
            finish();
        } else {
            shareWechat();
        }
        // Always returns false, whichever branch ran.
        return false;
    }

    public void shareWechat() {
        adapter.setCameras(cameras);
        listView.setOnItemClickListener(new CameraItemClickListener(this));
    }

    @Override
    public void onBackPressedAction() {
        new AlertDialog.Builder(this).setTitle("订购确认")
                .setMessage(
                        "\t\t\t杭州移动“易车讯”为车主提供尊享便捷服务，用户将享受车辆违法实时提醒，道路管制突发通知，随时随地查询违法记录，更能足不出户动动手指短信处理交通违法，5元/月 发送短信571001到10086开通。")
                .setNegativeButton("取消", new ItemsCancelListener(this))
                .setPositiveButton("一键订购", new ItemsOrderListener(this)).create().show();
    }

    protected void gotoLive2(CameraInfo info) {
        // A null camera is logged and ignored, so no live screen opens.
        if (info == null) {
            Log.e(RoadVideoConstants.TAG, "gotoLive():: fail");
            return;
        }
        Intent intent = new Intent(this, LiveActivity.class);
        intent.putExtra("camera_id", info.cameraID);
        // The full CameraInfo goes into the VmsSession singleton, while the intent carries only
        // cameraID.
        VmsSession.getInstance().setCameraInfo(info);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
    }
}
