/*
 * Handles the two buttons of the registration screen's photo popup, starting either the camera
 * flow or an image picker on the PersonRegister activity.
 */
package galvotia.yl.traffic.busmap.personal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import galvotia.yl.traffic.busmap.R;

/**
 * 照片选择弹窗的按钮监听器
 */
class PhotoOptionListener implements View.OnClickListener {
    final PersonRegister activity;

    PhotoOptionListener(PersonRegister activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the switch, so any click closes it, including one with an
        // unmatched id.
        activity.picPopup.dismiss();
        switch (v.getId()) {
            case R.id.btnTakePhoto: //拍照
                activity.takePhoto();
                break;
            case R.id.btnChooseFromLocal: //选择图片
                try {
                    Intent intent = activity.createPickImageIntent();
                    // The picked image comes back to the activity with request code 101. If no app
                    // can handle the picker intent, a toast is shown instead.
                    activity.startActivityForResult(intent, 101);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(activity, "没有找到照片", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }
}
