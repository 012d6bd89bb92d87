/*
 * Validates the feedback form; when both fields are filled it hides the keyboard, shows a
 * cancelable progress message and starts the submission on the Suggest screen.
 */
package galvotia.yl.traffic.busmap.more;

import android.view.View;
import android.view.View.OnClickListener;

import galvotia.yl.traffic.busmap.util.AppUtils;

class SuggestSubmitListener implements OnClickListener {
	final Suggest suggest;

	SuggestSubmitListener(Suggest s) {
		suggest = s;
	}

	@Override
	public void onClick(View v) {
		String contact = suggest.contactInput.getText().toString();
		String content = suggest.contentInput.getText().toString();
		// Text is not trimmed, so a field that holds only spaces passes this check.
		if (contact == null || contact.equals("")) {
			AppUtils.showToast(suggest, "请输入您的联系方式");
			return;
		}
		if (content == null || content.equals("")) {
			AppUtils.showToast(suggest, "请输入您的意见内容");
			return;
		}
		AppUtils.hideSoftInput(suggest);
		suggest.showCancelableProgress("正在提交，请稍后！");
		suggest.startLoading();

	}
}
