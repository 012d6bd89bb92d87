/*
 * Declares static fields for the line bus screen and one abstract reload hook. Because the fields
 * are static, every subclass instance and the refresher read and write the same values.
 */
package galvotia.yl.traffic.busmap.personal;

import android.os.Handler;

import java.util.List;

/**
 * 线路实时车辆界面的共享状态; PersonalBusRefresher 按它倒计时, 再在 mSearchHandler 上调用 loadBuses.
 */
public abstract class PersonalBusInfo {
    public static boolean autoFresh;
    public static int freshCount;
    public static List stations;
    public static int onLineCount;
    public static int offLineCount;
    public static String lineID;
    public static int lineStartIndex;
    public static int lineEndIndex;
    public static int direct;
    public static Handler mSearchHandler;

    // 重新加载线路车辆(mode 1:有在线车辆, 0:无在线车辆)
    abstract void loadBuses(int mode, String lineId);
}
