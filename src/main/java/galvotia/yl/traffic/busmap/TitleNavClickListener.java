/*
 * Click handler that finishes the owning TitleActivity through finishActivity, whatever view was
 * clicked.
 */
package galvotia.yl.traffic.busmap;

import android.view.View;

class TitleNavClickListener implements android.view.View.OnClickListener {

    public void onClick(View v)
    {
        activity.finishActivity();
    }

    final TitleActivity activity;

    TitleNavClickListener(TitleActivity titleactivity)
    {
        activity = titleactivity;
    }
}
