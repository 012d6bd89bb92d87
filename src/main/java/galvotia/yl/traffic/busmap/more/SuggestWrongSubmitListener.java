/*
 * Checks the contact, content and title fields of the SuggestWrong form in that order and toasts
 * about the first empty one; otherwise it hides the keyboard, shows a cancelable progress message
 * and starts loading.
 */
package galvotia.yl.traffic.busmap.more;

import android.view.View;
import android.view.View.OnClickListener;

import galvotia.yl.traffic.busmap.util.AppUtils;

class SuggestWrongSubmitListener implements OnClickListener {
	final SuggestWrong suggestWrong;

	SuggestWrongSubmitListener(SuggestWrong s) {
		suggestWrong = s;
	}

	@Override
	public void onClick(View v) {
		// Trimming first means that a field holding only spaces counts as empty and is rejected.
		String contact = suggestWrong.contactInput.getText().toString().trim();
		String content = suggestWrong.contentInput.getText().toString().trim();
		String type = suggestWrong.typeInput.getText().toString().trim();
		if (contact == null || contact.equals("")) {
			AppUtils.showToast(suggestWrong, "请输入您的联系方式");
			return;
		}
		if (content == null || content.equals("")) {
			AppUtils.showToast(suggestWrong, "请输入您的意见内容");
			return;
		}
		if (type == null || type.equals("")) {
			AppUtils.showToast(suggestWrong, "请输入标题内容");
			return;
		}
		AppUtils.hideSoftInput(suggestWrong);
		suggestWrong.showCancelableProgress("正在提交，请稍后！");
		suggestWrong.startLoading();

	}
}
