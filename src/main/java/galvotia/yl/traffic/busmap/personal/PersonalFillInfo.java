/*
 * Loads the user's profile into a form, shows how complete it is, and sends edits back. Each
 * onResume shows progress and calls startLoading; shouldLoad fetches the profile for
 * AppConfig.userPhone and userKey into a LineDetail and posts 0, and onLoadStart then calls
 * fillViews to reveal and fill the form. Save starts a PersonalFillInfoTask thread, but only when
 * at least one text field is non-blank. buildWechatMomentsParams sends the edits as a PUT and
 * posts 100 on success, and onLoadStart then closes this screen and opens PersonalCenterSetting.
 */
package galvotia.yl.traffic.busmap.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.model.LineDetail;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.DesCrypto;
import galvotia.yl.traffic.busmap.util.HttpUtil;

public class PersonalFillInfo extends TitleActivity {

	private LinearLayout progressLayout;
	private View scoreDoneView, scoreTodoView;
	private TextView finishedText;
	private Spinner incomeSpinner, sexSpinner;
	private EditText yearEdit, phoneTypeEdit, systemVersionEdit;

	/**
	 * Fields are stored by this mapping: Income to lineType, Sex to stationTotal, Percentage to
	 * ticketPrice, Point to distance, Age to remark, Version to routeName and PhoneType to
	 * endStation; fillViews reads them back the same way.
	 */
	private LineDetail userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_fill_info);
		setTitleText("完善个人信息", false);

		shareWechat();
		shareWechatMoments();
		
		
		loader = new QueryHandler(this);
	}

	@Override
	protected void onResume() {
		// Reloads on every resume, so coming back to this screen refreshes the form.
		this.showCancelableProgress("加载个人信息中");
		startLoading();
		super.onResume();
	}

	private void shareWechat() {
		progressLayout = (LinearLayout)findViewById(R.id.layoutProgress);
		scoreDoneView = findViewById(R.id.vGetScore);
		scoreTodoView = findViewById(R.id.vUnGetScore);
		finishedText = (TextView)findViewById(R.id.tvFinished);
		
		incomeSpinner = (Spinner)findViewById(R.id.spIncome);
		sexSpinner = (Spinner)findViewById(R.id.spSex);
		yearEdit = (EditText)findViewById(R.id.etYear);
		phoneTypeEdit = (EditText)findViewById(R.id.etTypeTel);
		systemVersionEdit = (EditText)findViewById(R.id.etSystemVersion);
		// The form and save button stay hidden until fillViews runs after a successful load.
		findViewById(R.id.content).setVisibility(View.GONE);
		findViewById(R.id.btnSave).setVisibility(View.GONE);
	}

	private void shareWechatMoments() {
		findViewById(R.id.btnSave).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:
			// Nothing is sent when all three text fields are blank after trimming; changing only
			// the spinners does not allow a save.
			if(buildWechatParams()){
				showCancelableProgress("提交修改信息");
				try {
					new Thread(new PersonalFillInfoTask(this)).start();
				} catch (Exception e) {
				}
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * True when at least one of year, phone type or system version has non-blank text.
	 */
	private boolean buildWechatParams() {
		
		if(!"".equals(yearEdit.getText().toString().trim())
			||!"".equals(phoneTypeEdit.getText().toString().trim())
			||!"".equals(systemVersionEdit.getText().toString().trim())){
				return true;
			}else{
				return false;
		}
	}
	
	final boolean buildWechatMomentsParams() {
		boolean ret = true;
        try {
            String key = HttpUtil.baseUrl + "manager/user/user/" + "?application=" + HttpUtil.appName + "&code="
                    + AppUtils.urlEncode(DesCrypto.encryptString("UserChangeInfo"));
            JSONObject jo = new JSONObject();
            jo.put("Phone", AppConfig.userPhone);
            jo.put("Key", AppConfig.userKey);
            // Spinner positions start at 0 while the server values start at 1, so position 0 is
            // sent as 1; shouldLoad subtracts 1 on the way back.
            jo.put("Sex", sexSpinner.getSelectedItemPosition()+1);
            jo.put("Income", incomeSpinner.getSelectedItemPosition()+1);
            // Blank text fields are left out of the JSON; Version and PhoneType are checked after
            // trimming but sent as typed.
            if(!"".equals(systemVersionEdit.getText().toString().trim())){
            	jo.put("Version", systemVersionEdit.getText().toString());	
            }
            
            if(!"".equals(phoneTypeEdit.getText().toString().trim())){
            	jo.put("PhoneType", phoneTypeEdit.getText().toString());
            }
            // Age is checked without trimming, so text made only of spaces is still sent as Age.
            if (!"".equals(yearEdit.getText().toString())) {
                jo.put("Age", yearEdit.getText().toString());
           }
            String result = HttpUtil.httpPut(key, jo.toString());
            // An empty body means success and posts code 100; anything else posts -1 and returns
            // false.
            if ("".equals(result)) {
                this.loader.sendEmptyMessage(100);
            } else {
                this.loader.sendEmptyMessage(-1);
                ret = false;
            }
        } catch (Exception e) {
            this.loader.sendEmptyMessage(-1);
            e.printStackTrace();
        }
        return ret;
	}

	@Override
	public boolean shouldLoad() {
		boolean ret = false;
		String url = "manager/user/user/";
		String key = "GetUserInfo";
		String query = "user="+AppConfig.userPhone+"&key="+AppConfig.userKey;
		
		// A null result posts -1; a body with missing or non-numeric required fields posts 2
		// instead of 0.
		String results = HttpUtil.httpGetWithQuery(url, key, query);
		if(results==null){
			this.loader.sendEmptyMessage(-1);
		}else{
			try {
				JSONObject jInfo = new JSONObject(results);
				userInfo = new LineDetail();
				userInfo.setLineType(jInfo.getInt("Income")-1);
				userInfo.setStationTotal(jInfo.getInt("Sex")-1);
				userInfo.setTicketPrice(jInfo.getInt("Percentage"));
				userInfo.setDistance(jInfo.getInt("Point"));
				
				// Optional fields are stored only when present and not JSON null; otherwise the
				// LineDetail keeps whatever default it has.
				if(!(jInfo.isNull("Age"))){
					userInfo.setRemark(jInfo.getString("Age"));
				}
				if(!jInfo.isNull("Version")){
					userInfo.setRouteName(jInfo.getString("Version"));
				}
				if(!jInfo.isNull("PhoneType")){
					userInfo.setEndStation(jInfo.getString("PhoneType"));
				}
				this.loader.sendEmptyMessage(0);
				ret = true;
			} catch (JSONException e) {
				this.loader.sendEmptyMessage(2);
			}
		}
		return ret;
	}

	@Override
	public void onLoadStart() {
		switch (loader.lastWhat) {
		case 0:
			fillViews();
			break;
		case 100:
			AppUtils.showToast(this, "修改成功");
			// This screen is finished before PersonalCenterSetting is started with a slide
			// animation.
			finishActivity();
			AppUtils.startActivityWithSlide(this, PersonalCenterSetting.class);
			break;

		default:
			break;
		}
	}

	private void fillViews() {
		findViewById(R.id.content).setVisibility(View.VISIBLE);
		findViewById(R.id.btnSave).setVisibility(View.VISIBLE);
		// Percentage drives both this text, so 40 shows 已完成40%, and the progress bar below.
		finishedText.setText("已完成"+userInfo.getTicketPrice()+"%");
		
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// With zero width, the weights split the bar's space: a Percentage of 40 gives weights 40
		// and 60, so the done part takes 40 of every 100 units.
		p.width=0;
		p.weight=userInfo.getTicketPrice();
		scoreDoneView.setLayoutParams(p);

		
		LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p2.width=0;
		p2.weight=100-userInfo.getTicketPrice();
		scoreTodoView.setLayoutParams(p2);
		
		// Selections use the zero-based values that shouldLoad stored after subtracting 1.
		incomeSpinner.setSelection(userInfo.getLineType());
		sexSpinner.setSelection(userInfo.getStationTotal());
		yearEdit.setText(userInfo.getRemark());
		phoneTypeEdit.setText(userInfo.getEndStation());
		systemVersionEdit.setText(userInfo.getRouteName());
	}
	
	 

}
