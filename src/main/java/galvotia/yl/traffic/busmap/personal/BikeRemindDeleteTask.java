/*
 * Deletes one bike reminder on the server and reports the outcome to the tip screen's loader by
 * message code. It is started on a new thread by the delete menu listener.
 */
package galvotia.yl.traffic.busmap.personal;

import java.util.HashMap;

import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.HttpUtil;

class BikeRemindDeleteTask implements Runnable{
	final BikeTipDeleteListener parent;
	private final int position;

	BikeRemindDeleteTask(final BikeTipDeleteListener bikeTipDeleteListener,final int p) {
                this.parent = bikeTipDeleteListener;
		this.position = p;
	}

	@Override
	public void run() {
		// The user's phone and key from AppConfig go out as query parameters with the delete
		// request.
		String params = "&user="+AppConfig.userPhone+"&key="+AppConfig.userKey;
		// The reminder's server id is read from the map at this position in the tip screen's
		// displayList. The screen is reached through the delete listener and then the long-click
		// listener.
		String reString = HttpUtil.httpDelete("manager/user/notification/bike/"+((HashMap<String, String>)parent.parent.tip.displayList.get(position)).get("Id")+"/", 
				"DeleteBikeRemindNotification", params);
		// Only the exact reply "success" counts, and a null reply falls to 104. removeIndex is set
		// before message 103 is sent, so it already holds the row when the message is handled.
		if("success".equals(reString)){
			parent.parent.tip.removeIndex = position;
			AppLogger.getInstance().log("deletePositon---"+parent.parent.tip.removeIndex);
			parent.parent.tip.loader.sendEmptyMessage(103);
		}else{
			parent.parent.tip.loader.sendEmptyMessage(104);
		}

	}

}
