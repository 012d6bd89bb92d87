/*
 * Plays the live stream of one camera on a surface. The camera id comes from the intent and the
 * session id from VmsSession. shouldLoad starts playback and reports 0 or 100 through loader. The
 * start button reruns that load, while the stop button and onDestroy stop playback.
 */
package galvotia.yl.traffic.busmap.road_video.live;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.hikvision.vmsnetsdk.VMSNetSDK;

import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.model.VmsSession;
import galvotia.yl.traffic.busmap.util.AppUtils;

/**
 * 实时视频：在surfaceView上预览所选监控点，可停止和重新开始
 */
public class LiveActivity extends TitleActivity {
    private SurfaceView surfaceView;
    private String cameraId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live);
        // VmsSession must already hold the chosen camera, or this read fails before the screen is
        // built.
        setTitleText(VmsSession.getInstance().getCameraInfo().name, false);
        // Null if the intent carried no camera_id extra.
        cameraId = getIntent().getStringExtra("camera_id");
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        findViewById(R.id.liveStartBtn).setOnClickListener(this);
        findViewById(R.id.liveStopBtn).setOnClickListener(this);
        loader = new QueryHandler(this);
        showCancelableProgress("视频加载中");
        startLoading();
    }

    @Override
    public boolean shouldLoad() {
        // Uses the sessionID saved in VmsSession at login.
        boolean started = VMSNetSDK.getInstance().startRealPlay(getString(R.string.vms_server),
                VmsSession.getInstance().getServInfo().sessionID, cameraId, surfaceView);
        loader.sendEmptyMessage(started ? 0 : 100);
        return started;
    }

    @Override
    public void onLoadStart() {
        // Only code 100 is acted on here; success needs no message.
        if (loader.lastWhat == 100) {
            AppUtils.showToast(this, "视频播放失败");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.liveStartBtn:
                showCancelableProgress("视频加载中");
                startLoading();
                break;
            case R.id.liveStopBtn:
                VMSNetSDK.getInstance().stopRealPlay();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops playback when the screen is destroyed, whether or not the stop button was used.
        VMSNetSDK.getInstance().stopRealPlay();
        super.onDestroy();
    }
}
