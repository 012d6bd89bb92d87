/*
 * Handles the search button beside the address box. Non-empty input hides the keyboard and opens
 * BusSelectHomeAddress, passing the screen's info value and the typed text as extras. Empty input
 * only shows a prompt toast.
 */
package galvotia.yl.traffic.busmap.bus;

import android.view.View;

import org.apache.http.message.BasicNameValuePair;

import galvotia.yl.traffic.busmap.util.AppUtils;

class HomeSearchClickListener implements View.OnClickListener {
	
	final BusSelectHome homeActivity;

	HomeSearchClickListener(BusSelectHome bhs) {
		homeActivity = bhs;
	}
	

	//地址输入框后面的搜索按钮
	@Override
	public void onClick(View v) {		
		String name = homeActivity.addressInput.getText().toString();
		
		if (name != null && !name.equals("")) {
			AppUtils.hideSoftInput(homeActivity);
			AppUtils.startActivityWithExtras(homeActivity, BusSelectHomeAddress.class, new BasicNameValuePair("info",
					homeActivity.info), new BasicNameValuePair("name", name));
			
		} else {
			AppUtils.showToast(homeActivity, "请输入查询地址");
		}
	}

}
