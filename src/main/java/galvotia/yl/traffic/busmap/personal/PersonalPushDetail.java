/*
 * Shows a push message's type, name and time, taken from the launching intent's extras, in three
 * text views. shareWechatMoments must run before shareWechat, because the first reads the extras
 * into fields that the second displays.
 */
package galvotia.yl.traffic.busmap.personal;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import galvotia.yl.traffic.busmap.ActivityContainer;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;

public class PersonalPushDetail extends TitleActivity {
	
	private String pushType;
	private String pushName;
	private String pushTime;
	private TextView typeText;
	private TextView nameText;
	private TextView timeText;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_push_detail);
		setTitleText("推送详情", false);

		shareWechatMoments();
		shareWechat();
	}

	private void shareWechat() {
		typeText=(TextView)findViewById(R.id.tv1);
		typeText.setText(pushType);
		
		nameText=(TextView)findViewById(R.id.tv2);
		nameText.setText(pushName);
		
		timeText=(TextView)findViewById(R.id.tv3);
		timeText.setText(pushTime);	
	}

	private void shareWechatMoments() {
		pushType=getIntent().getStringExtra("type");
		pushName=getIntent().getStringExtra("name");
		pushTime=getIntent().getStringExtra("time");
		

	}
	//不管他吧activity函数finish多少次，只finish一次，之后再调用就不再起作用了。
			private boolean finished = false;
		    @Override
		    public synchronized void finishActivity()
		    {
		        // Only the first call logs, calls ActivityContainer's deleteActivity and finishes;
		        // synchronized stops two threads from both passing the check.
		        if (!finished) {
		        	Log.d("finishActivity", "finish");
		        	finished = true;
		        	ActivityContainer.getInstance().deleteActivity();
		        	finish();
		        }
		    }
}
