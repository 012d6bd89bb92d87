/*
 * Menu selection handler for MainActivity that maps a numeric tag to a screen. Tags 0, 1, 3–10 and
 * 12 build a fresh view and show it in the activity's flipper. Tags 3–10 and 12 also set
 * AppConfig.selectedTab to a code from 701 to 710 and call scheduleUpdate. Tags 2 and 15–19 open
 * separate activities with a left-push transition, and 14 launches an external app or offers its
 * download. Tags with no case, such as 11 or 13, only update selectedPage.
 */
package galvotia.yl.traffic.busmap;

import android.content.Intent;

import galvotia.yl.traffic.busmap.bike.BikeView;
import galvotia.yl.traffic.busmap.break_rule.Jubao;
import galvotia.yl.traffic.busmap.break_rule.PlaneBus;
import galvotia.yl.traffic.busmap.break_rule.WzChaXun;
import galvotia.yl.traffic.busmap.break_rule.WzChuLi;
import galvotia.yl.traffic.busmap.bus.BusView;
import galvotia.yl.traffic.busmap.driver.DriveSelectView;
import galvotia.yl.traffic.busmap.history.HistoryView;
import galvotia.yl.traffic.busmap.main.DesktopView;
import galvotia.yl.traffic.busmap.more.MoreView;
import galvotia.yl.traffic.busmap.mynearby.MyNearby;
import galvotia.yl.traffic.busmap.nearbyroad.NearbyRoadView;
import galvotia.yl.traffic.busmap.park.ParkPage;
import galvotia.yl.traffic.busmap.passengertransport.LongBusView;
import galvotia.yl.traffic.busmap.personal.PersonalView;
import galvotia.yl.traffic.busmap.road_video.RoadVideoMain;
import galvotia.yl.traffic.busmap.subway.SubwayView;
import galvotia.yl.traffic.busmap.train.TrainQueryFragment;
import galvotia.yl.traffic.busmap.util.AppConfig;

class MainMenuListener implements DesktopView.OnSelectListener {
	final MainActivity owner;

	MainMenuListener(MainActivity mainactivity) {
		this.owner = mainactivity;

	}

	public void onSelect(int tag) {

		// This runs before the switch, so even an unmatched tag changes selectedPage.
		AppConfig.selectedPage = tag;
		System.out.println(tag);

		switch (tag) {
		case 0: {//个人
			// Each view case clears the old field and constructs a new view instead of reusing the
			// previous one, so nothing from an earlier visit carries over.
			owner.personalView = null;
			owner.personalView = new PersonalView(owner,
					owner, owner);
			owner.flipper.showView(owner.personalView);
			// The phone comes from the "user" extra of the intent that started MainActivity, and
			// it is set after the view is already in the flipper.
			owner.personalView.setPhone(owner.getIntent().getStringExtra("user"));

			break;
		}
		case 1: {//历史
			owner.favoriteView = null;
			com.umeng.analytics.MobclickAgent.onEvent(owner, "countHistory");
			owner.favoriteView = new HistoryView(owner,
					owner, owner);
			owner.flipper.showView(owner.favoriteView);
			// HistoryView's static linesDirty flag is raised after the new view is shown.
			HistoryView.linesDirty = true;
			break;
		}
		case 2: {//我的附近
			Intent nearbyIntent = new Intent(owner, MyNearby.class);
			owner.startActivity(nearbyIntent);
			owner.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
		case 3: {//公交
			owner.busView = null;
			owner.busView = new BusView(owner, owner,
					owner.loadingDialog, owner);
			owner.flipper.showView(owner.busView);
			// Tab codes run from 701 for bus to 710 for the more page, and no case here sets 709.
			AppConfig.selectedTab = 701;
			// The visibility flag is set before scheduleUpdate; the bike, park and train cases
			// follow the same order.
			owner.busVisible = true;
			owner.scheduleUpdate();
			break;
		}
		case 4: {//单车租赁
			owner.bikeView = null;
			owner.bikeView = new BikeView(owner, owner,
					owner);
			owner.flipper.showView(owner.bikeView);
			AppConfig.selectedTab = 702;
			// The static BikeView.isLocating flag is raised before the update is scheduled, and
			// tag 6 does the same with ParkPage.isLocating.
			BikeView.isLocating = true;
			owner.bikeVisible = true;
			owner.scheduleUpdate();
			break;
		}
		case 5: {//地铁
			com.umeng.analytics.MobclickAgent.onEvent(owner, "CountSubWay");
			owner.subwayView = null;
			owner.subwayView = new SubwayView(owner,
					owner, owner);
			owner.flipper.showView(owner.subwayView);
			AppConfig.selectedTab = 703;
			owner.scheduleUpdate();

			break;
		}
		case 6: {//路边停车
			owner.parkView = null;
			owner.parkView = new ParkPage(owner, owner,
					owner);
			owner.flipper.showView(owner.parkView);
			AppConfig.selectedTab = 704;
			ParkPage.isLocating = true;
			owner.parkVisible = true;
			owner.scheduleUpdate();

			break;
		}
		case 7: {//附近公路
			owner.nearbyRoadView = null;
			owner.nearbyRoadView = new NearbyRoadView(owner,
					owner, owner);
			owner.flipper.showView(owner.nearbyRoadView);
			AppConfig.selectedTab = 705;
			owner.scheduleUpdate();

			break;
		}

		case 8://代驾

			com.umeng.analytics.MobclickAgent.onEvent(owner, "countChauffeurDrive");
			owner.dataView = null;
			owner.dataView = new DriveSelectView(owner,owner ,owner);
			owner.flipper.showView(owner.dataView);
			// Loading of the driver data starts only after the view is in the flipper.
			owner.dataView.getData();
			AppConfig.selectedTab = 706;
			owner.scheduleUpdate();
			break;

		case 9://火车
			owner.trainView = null;
			owner.trainView = new TrainQueryFragment(owner, owner, owner);
			owner.flipper.showView(owner.trainView);
			AppConfig.selectedTab = 707;
			owner.trainVisible = true;
			owner.scheduleUpdate();
			break;

		case 10:// 客运时刻表
			com.umeng.analytics.MobclickAgent.onEvent(owner, "countLongBus");
			owner.passengerView = null;
			owner.passengerView = new LongBusView(owner,owner, owner);
			owner.flipper.showView(owner.passengerView);
			AppConfig.selectedTab = 708;
			owner.scheduleUpdate();
			break;

		case 12: {//其他
			owner.moreView = null;
			owner.moreView = new MoreView(owner, owner,
					owner);
			owner.flipper.showView(owner.moreView);
			AppConfig.selectedTab = 710;
			owner.scheduleUpdate();

			break;
		}

		case 14: {

			// This starts the fixed external package when it is installed. When
			// startAppIfInstalled returns false, a download dialog is shown instead.
			if (!AppLauncher.startAppIfInstalled(owner,
					"com.jielan.hangzhou.ui")) {
				AppLauncher.showDownloadDialog(owner);
			}
			break;
		}
		case 15://违章查询
			// The activity cases differ only in their target class, and each slides the new screen
			// in from the left.
			Intent intent=new Intent(owner,WzChaXun.class);
			owner.startActivity(intent);
			owner.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case 16://违章处理
			System.out.println("ll");
			Intent intent1=new Intent(owner,WzChuLi.class);
			owner.startActivity(intent1);
			owner.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			break;
		case 17://道路实况
			Intent intent2=new Intent(owner,RoadVideoMain.class);
			owner.startActivity(intent2);
			owner.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			break;
		case 18://交通事件举报
			Intent intent3=new Intent(owner,Jubao.class);
			owner.startActivity(intent3);
			owner.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			break;
		case 19://机场大巴
			Intent intent4=new Intent(owner,PlaneBus.class);
			owner.startActivity(intent4);
			owner.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			break;
		}

	}
}
