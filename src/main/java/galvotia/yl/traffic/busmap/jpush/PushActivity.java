/*
 * Shows the text of an opened push notification, passed in the "message" extra, under a fixed
 * title with both title-bar buttons hidden. Its one button moves on to EnterActivity with a slide
 * transition.
 */
package galvotia.yl.traffic.busmap.jpush;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import galvotia.yl.traffic.busmap.EnterActivity;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.util.AppUtils;

public class PushActivity extends TitleActivity implements View.OnClickListener {
	private TextView messageView;
	private Button entryButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_activity);
		setTitleText("消息推送", false);
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		messageView=(TextView) findViewById(R.id.message);
		// A missing extra gives null here, which leaves the text view empty.
		messageView.setText(getIntent().getStringExtra("message"));
		entryButton=(Button) findViewById(R.id.entryMain);
		entryButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.entryMain:
			AppUtils.startActivityWithSlide(PushActivity.this, EnterActivity.class);
			break;
		}
	}

}
