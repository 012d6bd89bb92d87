/*
 * Click handler for the photo popup: it dismisses the popup first, then picks an action by the
 * clicked view's id.
 */
package galvotia.yl.traffic.busmap.personal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import galvotia.yl.traffic.busmap.R;

class PersonalCenterSettingClickListener implements View.OnClickListener {

    public void onClick(View v) {
        setting.photoPopup.dismiss();
        switch (v.getId()) {
            // The take-photo button calls buildWechatParams directly.
            case R.id.btnTakePhoto:
                setting.buildWechatParams();
                break;

            case R.id.btnChooseFromLocal:
                // The local-choice button starts the returned intent with request code 101, which
                // the activity's onActivityResult receives; if no activity can handle it, a long
                // toast is shown instead.
                try {
                    Intent i = setting.buildWechatMomentsParams();
                    setting.startActivityForResult(i, 101);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(setting, "没有找到照片", Toast.LENGTH_LONG).show();
                }
                break;

            // Any other view id only gets the popup dismissed.
            default:
                break;
        }
    }

    final PersonalCenterSetting setting;

    PersonalCenterSettingClickListener(PersonalCenterSetting personalcentersetting) {
        setting = personalcentersetting;
    }
}
