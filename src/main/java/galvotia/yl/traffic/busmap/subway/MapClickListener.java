/*
 * Resolves a tap on the map image to a station through its precomputed hit box. It then opens the
 * start/end picker above that station, keeping the popup on screen and sliding its arrow to point
 * at the station.
 */
package galvotia.yl.traffic.busmap.subway;

import android.view.View;

import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;

class MapClickListener implements View.OnClickListener {
	final SubwayView owner;

	MapClickListener(SubwayView subwayView) {
		owner=subwayView;
	}

	@Override
	public void onClick(View v) {
		owner.scrollOffsetY=owner.mapScroll.getScrollY();
		AppLogger.getInstance().log(""+owner.touchX+"   "+owner.touchY+"   "+owner.scrollOffsetY+"  ");
		AppLogger.getInstance().log("image");
		// The comparisons are strict, so a touch exactly on a box edge misses; the first matching
		// box wins, and a tap outside every box does nothing.
		for (int i = 0; i < 31; i++) {

			if(owner.touchX>owner.hitBoxes[i][0]&&owner.touchX<owner.hitBoxes[i][1]&&owner.touchY>owner.hitBoxes[i][2]&&owner.touchY<owner.hitBoxes[i][3]){
				owner.selectedIndex=i;
				int x=(int) (owner.stationXs[i]*owner.mapScale);
				int y=(int) (owner.stationYs[i]*owner.mapScale);  
				// maxX is the leftmost x at which a horizontally centred popup can still reach the
				// station; for example, screen width 480, popupWidth 360 and arrowWidth 48 give
				// maxX 94 and distRight 386.
				int maxX=AppConfig.screenWidth/2-owner.popupWidth/2+10+owner.arrowWidth/2;
				int distRight=AppConfig.screenWidth-maxX;

				int x2;

				if(x<maxX){//头部的情况
					x2=x-10-owner.arrowWidth/2;
					owner.popDownLayout.setPadding(10,0,0,0);
				}
				else if(x>distRight){//尾部的情况
					x2= x+10+owner.arrowWidth/2-owner.popupWidth;
					owner.popDownLayout.setPadding(owner.popupWidth-10-owner.arrowWidth,0,0,0);
				}
				else{//中间的情况
					// Worked middle case: x 200 gives x2 60 and arrow padding 200-24-60=116, so
					// the arrow centre lands at 60+116+24=200.
					x2=AppConfig.screenWidth/2-owner.popupWidth/2;
					owner.popDownLayout.setPadding(x-owner.arrowWidth/2-x2,0,0,0);
				}


				// Subtracting the scroll offset turns the map y into an offset below topLayout,
				// and subtracting popupHeight lifts the popup above the station.
				int offTop = (int) (y-owner.popupHeight-owner.scrollOffsetY);
				owner.popWindow.showAsDropDown(owner.topLayout,x2,offTop);
				owner.popupShown=true;
				break;
			}
		}
	}
}
