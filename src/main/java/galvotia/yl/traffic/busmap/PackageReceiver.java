/*
 * Clears the "sp_guide" shared preferences when the system broadcasts a package removal and the
 * removed package's data string is "package:galvotia.yl.traffic.busmap"; other broadcasts are read
 * and then ignored.
 */
package galvotia.yl.traffic.busmap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;

public class PackageReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        action.equals(Intent.ACTION_PACKAGE_ADDED);
        
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED))
        {
            // The data string carries the "package:" scheme prefix, which is why the comparison
            // below includes it.
            String packageName = intent.getDataString();
            AppLogger.getInstance().log("packageName --" + packageName);
            if (packageName.equals("package:galvotia.yl.traffic.busmap"))
            {
                AppConfig.preferences = context.getSharedPreferences("sp_guide",
                        Context.MODE_PRIVATE);
                AppConfig.preferences.edit().clear().commit();
                AppLogger.getInstance().log("智慧交通被移除");
            }
        }
    }

}
