/*
 * Drives ParkKeyWordList's screen from message codes: 0 shows a cancelable progress dialog, 1
 * shows the results and 2 reports an empty result; other codes are ignored.
 */
package galvotia.yl.traffic.busmap.park;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ParkKeywordHandler extends Handler {
	final ParkKeyWordList owner;

	ParkKeywordHandler(ParkKeyWordList keyword) {
		this.owner = keyword;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			owner.showCancelableProgress("查询地址");
			break;
		case 1:
			// 显示结果并更新标题
			owner.showResults(owner.buildWechatParams());
			owner.dismissProgress();
			owner.topMessageView.setText("与 " + owner.keyWord + " 相关");
			break;
		case 2:
			// 更新标题并提示结果为空
			owner.topMessageView.setText("与 " + owner.keyWord + " 相关");
			owner.dismissProgress();
			Toast.makeText(owner, "查询结果为空!", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
