/*
 * Shows a static about screen with a version label, two intro texts with their web addresses, a
 * contact email and a builder credit, and opens a browser for the tappable links. onCreate fills
 * every view and registers the activity itself as the click listener. onClick then picks the
 * target from the id of the tapped view.
 */
package galvotia.yl.traffic.busmap.more;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.util.AppUtils;

public class About extends TitleActivity implements View.OnClickListener{
	private TextView versionText = null;
	private TextView wireLessCityText = null;
	private TextView wireLessCityUrlView = null;
	private TextView busMapText = null;
	private TextView busMapUrlView = null;
	private TextView emailView = null;
	private TextView developerView = null;
	private final String wireLessCityUrl = "wap.wirelesscity.example";
	private final String busMapUrl = "wap.transit.example";
	private final String emailAddress = "service@transit.example";
	private final String developerUrl = "http://www.store.example/139902";
	private final String wireLessCityIntro = "无线城市，畅享移动新生活。<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;无线城市，是中国移动全力打造的生活服务平台，我们致力于为您提供“一站式本地生活服务，涵盖了无线政务、生活服务、医疗保健、交通查询、旅游指南、教育培训、求职就业及购物优惠等全方位便捷服务信息。";
	private final String busMapIntro = "巴士地图是一款免费的公交查询软件，配合杭州公交车站实体公交二维码查询系统，包括杭州主城区600条线路以及5000个公交站点信息。巴士地图支持对站点、线路以及地铁查询，换乘方案还包含地铁线路，是您出门乘车的好帮手。欢迎用户提出改进意见。";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		setTitleText("关于我们", true);
		versionText = (TextView)findViewById(R.id.textVersion);
		versionText.setText("软件版本：2.4.1");
		
		this.wireLessCityText = ((TextView) findViewById(R.id.wireLessCitySum));
		// Passed through Html.fromHtml so the "<br>" and "&nbsp;" entities render as a line break
		// and indent instead of literal text.
		this.wireLessCityText.setText(Html.fromHtml(wireLessCityIntro));
		this.wireLessCityUrlView = ((TextView) findViewById(R.id.tvWireLessCityWapUrl));
		this.wireLessCityUrlView.setText(wireLessCityUrl);
		this.wireLessCityUrlView.setOnClickListener(this);
		
		this.busMapText = ((TextView) findViewById(R.id.busMapSum));
		// This intro has no HTML markup, so it is set directly, without Html.fromHtml.
		this.busMapText.setText(busMapIntro);
		this.busMapUrlView = ((TextView) findViewById(R.id.tvBusMapWapUrl));
		this.busMapUrlView.setText(busMapUrl);
		this.busMapUrlView.setOnClickListener(this);
		this.emailView = ((TextView) findViewById(R.id.emailAddr));
		this.emailView.setText(emailAddress);
		this.emailView.setOnClickListener(this);
		this.developerView = ((TextView) findViewById(R.id.thridnet_wap_addr));
		// The label shown is a fixed credit string, not developerUrl; the address is used only
		// when the view is tapped.
		this.developerView.setText("承建：示例软件有限公司");
		this.developerView.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		// One listener serves several views, so the branch is chosen by view id; an id with no
		// case falls to default and nothing happens.
		switch (view.getId()) {
		case R.id.tvWireLessCityWapUrl:
			AppUtils.openUrl(About.this, "http://" + wireLessCityUrl);
			break;
		case R.id.tvBusMapWapUrl:
			AppUtils.openUrl(About.this, "http://" + busMapUrl);
			break;
		case R.id.thridnet_wap_addr:
			AppUtils.openUrl(About.this, developerUrl);
			break;
		default:
			break;
		}
	}
}
