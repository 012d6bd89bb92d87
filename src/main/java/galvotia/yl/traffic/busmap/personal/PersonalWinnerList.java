/*
 * Loads and shows the prize winner list. Loading starts on creation. shouldLoad fetches the list
 * with the user's phone and key, copies phones and end times into a WinnerListData, and signals -1
 * for failure, 1 for an empty list or 0 for success. On code 0, onLoadStart fills the list view
 * with one row per winner, with each phone masked.
 */
package galvotia.yl.traffic.busmap.personal;

import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.model.WinnerListData;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.HttpUtil;

public class PersonalWinnerList extends TitleActivity{

	private ListView listView;
	/**
	 * oldData holds the list that is shown. Each successful load clears it and replaces it with
	 * newData.
	 */
	private WinnerListData oldData;
	private WinnerListData newData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_winner_list);
		setTitleText("中奖名单",false);
		shareWechat();
		// The loader is created before startLoading, because shouldLoad and onLoadStart both use
		// it.
		loader = new QueryHandler(this);
		showCancelableProgress("查询中奖名单");
		startLoading();
	}

	private void shareWechat(){
		listView = (ListView)findViewById(R.id.list);
	}

	@Override
	public boolean shouldLoad(){
		boolean isSuccessful = false;
		String path = "manager/user/pricelist/";
		String content = "user="+AppConfig.userPhone+"&key="+AppConfig.userKey;
		String result = HttpUtil.httpGetWithQuery(path,"GetPriceList",content);
		if(result == null){
			loader.sendEmptyMessage(-1);
		}else{
			try{
				JSONObject json = new JSONObject(result);
				JSONArray array = json.getJSONArray("List");
				int len = array.length();
				if(len == 0){
					loader.sendEmptyMessage(1);
				}else{
					newData = new WinnerListData();
					newData.count = len;
					newData.phones = new ArrayList<String>();
					newData.endTimes = new ArrayList<String>();
					// Phones and end times are parallel lists, so index i is one winner in both.
					for(int i=0;i<len;i++){
						JSONObject jsonData = array.getJSONObject(i);
						newData.phones.add(jsonData.getString("Phone"));
						newData.endTimes.add(jsonData.getString("EndTime"));
					}
					if(oldData != null){
						oldData.clear();
					}
					oldData = newData;
					loader.sendEmptyMessage(0);
					isSuccessful = true;
				}
			}catch(Exception ex){
				loader.sendEmptyMessage(-1);
			}
		}
		return isSuccessful;
	}

	@Override
	public void onLoadStart(){
		switch(loader.lastWhat){
		// Only code 0 fills the list; the other codes are not handled here.
		case 0:
			shareWechatMoments();
			break;
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void shareWechatMoments(){
		List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		for(int i=0;i<oldData.count;i++){
			HashMap<String,String> hashMap = new HashMap<String, String>();
			// The phone is masked while each row is built, so the adapter never holds the full
			// number.
			hashMap.put("phone", maskPhone(oldData.phones.get(i)));
			hashMap.put("time", oldData.endTimes.get(i));
			items.add(hashMap);
		}
		StripedSimpleAdapter adapter = new StripedSimpleAdapter(this, items, 
								R.layout.personal_item_award_info, new String[]{"phone","time"}, 
								new int[]{R.id.tvPhone,R.id.tvTime});
		listView.setAdapter(adapter);
	}

	// hides the 4th to 7th digits of the phone number
	private String maskPhone(String phone){
		// This keeps characters 0 to 2 and everything from index 7 on; for example, 12345678901
		// becomes 123****8901. A phone shorter than 7 characters throws
		// StringIndexOutOfBoundsException.
		phone = phone.substring(0, 3) + "****" + phone.substring(7);
		return phone;
	}

}
