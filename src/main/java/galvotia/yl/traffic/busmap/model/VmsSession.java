/*
 * Keeps one process-wide session for the video platform: the server info from login and the camera
 * picked for playback.
 */
package galvotia.yl.traffic.busmap.model;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.ServInfo;

/**
 * 视频平台的登录信息和选中的监控点，供路况视频各页面共用
 */
public class VmsSession {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this one object.
     */
    private static VmsSession instance = new VmsSession();
    private ServInfo servInfo;
    private CameraInfo cameraInfo;

    public static VmsSession getInstance() {
        return instance;
    }

    public ServInfo getServInfo() {
        return servInfo;
    }

    public void setServInfo(ServInfo servInfo) {
        this.servInfo = servInfo;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }
}
