/*
 * Receiver held by NetworkStateCheckerService that reacts to connectivity changes. On each
 * CONNECTIVITY_CHANGE it refreshes the service's ConnectivityManager and active NetworkInfo fields
 * and records in MyApplication whether a network is available. When a network is available and the
 * service's versionUpdated is false, it also runs the service itself as a Runnable on a new
 * thread.
 */
package galvotia.yl.traffic.busmap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import galvotia.yl.traffic.busmap.util.AppLogger;

class NetworkChangeReceiver extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        AppLogger.getInstance().debug("\u6536\u5230\u7f51\u7edc\u72b6\u6001\u6539\u53d8\u7684\u5e7f\u64ad");
        if(action.equals("android.net.conn.CONNECTIVITY_CHANGE"))
        {
            Log.d("tag", "\u7f51\u7edc\u72b6\u6001\u5df2\u7ecf\u6539\u53d8");

            service.connectivityManager = (ConnectivityManager)service.getSystemService("connectivity");
            // getActiveNetworkInfo returns null when no network is active, and the check below
            // treats that as offline, the same as an unavailable network.
            service.networkInfo = service.connectivityManager.getActiveNetworkInfo();
            if(service.networkInfo != null && service.networkInfo.isAvailable())
            {
                Log.d("tag", (new StringBuilder()).append("\u6709\u7F51\u7EDC\uFF0C\u5F53\u524D\u7F51\u7EDC\u540D\u79F0\uFF1A").append(service.networkInfo.getTypeName()).toString());
                AppLogger.getInstance().debug("\u5F00\u59CB\u83B7\u53D6\u66F4\u65B0\u4FE1\u606F ");
                // Skipped once versionUpdated is true; until then, every change that finds a
                // network starts a new thread.
                if(!service.versionUpdated)
                    (new Thread(service)).start();
                MyApplication.setNetworkNotified(true);
            } else
            {
                Log.d("tag", "\u6CA1\u6709\u53EF\u7528\u7F51\u7EDC");
                MyApplication.setNetworkNotified(false);
            }
        }
    }

    final NetworkStateCheckerService service;

    NetworkChangeReceiver(NetworkStateCheckerService outer)
    {
        service = outer;
    }
}
