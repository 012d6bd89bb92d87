/*
 * Positive-button handler of the download dialog. It opens a fixed APK address with an ACTION_VIEW
 * intent, which lets the system pick an app to handle it, and then dismisses the dialog.
 */
package galvotia.yl.traffic.busmap;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class DownloadClickListener implements android.content.DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which)
    {
        String downloadUrl = "http://apps.example/apk/HangZhouHomePage.apk";
        Uri uri = Uri.parse(downloadUrl);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.setData(uri);
        intent.setAction("android.intent.action.VIEW");
        // The context is the one given to the constructor, which showDownloadDialog passes from
        // its caller.
        context.startActivity(intent);
        dialog.dismiss();
    }

    private final Context context;

    DownloadClickListener(Context ctx)
    {
        super();
        context = ctx;
    }
}
