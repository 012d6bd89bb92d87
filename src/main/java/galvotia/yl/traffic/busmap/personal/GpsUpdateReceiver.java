/*
 * Handles GPS update broadcasts for the stop-reminder screen. On each "galvotia.yl.updateGps"
 * broadcast it does one of two things. After 10 or more recorded failures it stops the GPS
 * service. Otherwise, once the tip screen has loaded, it measures the user's distance to every
 * stop whose state is 1 and starts an ArriveAlertTask thread for each stop inside that stop's
 * threshold. Stop data comes from the parallel lists of AppConfig.currentBus, indexed 0 to
 * count-1. A "galvotia.yl.FreshGPS" broadcast follows every loaded pass.
 */
package galvotia.yl.traffic.busmap.personal;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import galvotia.yl.traffic.busmap.MyBroadcastReceiver;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;

/**
 * 接收GPS更新广播，接近已预约提醒的站点时触发下车提醒
 */
class GpsUpdateReceiver extends MyBroadcastReceiver {
    final PersonBusArriveTip tip;

    GpsUpdateReceiver(PersonBusArriveTip tip, Context context, List intentFilters) {
        super(context, intentFilters);
        this.tip = tip;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if (intent.getAction().equals("galvotia.yl.updateGps")) {
            AppLogger.getInstance().log("PersonBusAddTip-updateGps");
            // failCount lives on the tip screen. Once it reaches 10, tracking stops, gpsTracking
            // is cleared, and both the distance pass and the refresh broadcast are skipped.
            if (tip.failCount >= 10) {
                tip.stopService(new Intent("galvotia.yl.busmap.gps").setPackage(tip.getPackageName()));
                AppConfig.gpsTracking = false;
            } else if (tip.loaded) {
                // 比较用户经纬度与所有站点的经纬度
                for (int i = 0; i < AppConfig.currentBus.count; i++) {
                    // 已预约提醒
                    if ((Integer) AppConfig.currentBus.states.get(i) == 1) {
                        // 计算距离
                        int distance = (int) AppUtils.getDistance(AppConfig.gpsLat, AppConfig.gpsLon,
                                (Double) AppConfig.currentBus.latitudes.get(i),
                                (Double) AppConfig.currentBus.longitudes.get(i));

                        // 记录距离信息到文件：用于测试
                        final String txtPath = "下车提醒经纬度距离信息.txt";
                        // Appends one line per reminded stop per update to a text file on external
                        // storage. Write failures are swallowed, so the distance check below still
                        // runs.
                        final String pathDir = "/巴士地图数据测试";
                        try {
                            String txtcontent = "时间：" + AppUtils.getCurrentDateTime() + "--距离：" + distance + "--用户经度"
                                    + AppConfig.gpsLon + "--用户纬度" + AppConfig.gpsLat + "--站点" + i + "经度"
                                    + AppConfig.currentBus.longitudes.get(i) + "--站点" + i + "纬度"
                                    + AppConfig.currentBus.latitudes.get(i)
                                    + "\r\n";
                            AppUtils.writeTextToSdcard(txtPath, pathDir, txtcontent);
                        } catch (Exception e) {
                        }

                        // The distance was truncated by the int cast, so 199.9 becomes 199 and
                        // passes a threshold of 199. Every update that lands inside the threshold
                        // starts another alert thread for that stop.
                        if (distance <= (Integer) AppConfig.currentBus.distances.get(i)) {
                            // The push alias is set to the user's phone before each alert thread
                            // starts.
                            tip.setJPushAlias(AppConfig.userPhone);
                            try {
                                new Thread(new ArriveAlertTask(this, i)).start();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                // This broadcast is sent after the loop even when no stop was near.
                context.sendBroadcast(new Intent("galvotia.yl.FreshGPS"));
            }
        }
    }
}
