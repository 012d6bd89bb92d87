/*
 * Click handler whose effect depends on the TitleActivity's state. In state 0 it logs an analytics
 * event, opens MainActivity with the extra state 0 and a slide-left animation, and then finishes.
 * In state 1 it runs the back action, and in any other state it does nothing.
 */
package galvotia.yl.traffic.busmap;

import android.content.Intent;
import android.view.View;

class TitleMenuClickListener implements android.view.View.OnClickListener {

    public void onClick(View v)
    {
        if(activity.state == 0)
        {
            com.umeng.analytics.MobclickAgent.onEvent(activity, "enterPerson");
            Intent intent = new Intent();
            intent.putExtra("state", 0);
            intent.setClass(activity, MainActivity.class);
            activity.startActivity(intent);
            // Called right after startActivity so that the animation applies to that transition.
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            activity.finishActivity();
        } else
        if(activity.state == 1)
        {
            activity.onBackPressedAction();
        }
    }

    final TitleActivity activity;

    TitleMenuClickListener(TitleActivity titleactivity)
    {
        activity = titleactivity;
    }
}
