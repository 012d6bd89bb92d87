/*
 * Carries out a nearby-road history menu choice for one stored record: entry 0 deletes that
 * record, and entry 1 clears the nearby-road records.
 */
package galvotia.yl.traffic.busmap.history;

import android.content.DialogInterface;

import galvotia.yl.traffic.busmap.database.BusMapDatabase;

class QueryDialogListener implements DialogInterface.OnClickListener {

	private final String item;
	final HistoryView owner;

	QueryDialogListener(HistoryView historyView, String item) {
		owner = historyView;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BusMapDatabase database = new BusMapDatabase(owner.context3);
		switch (which) {
		case 0:
			// 删除该记录
			database.removeNearbyRoad(item);
			break;
		case 1:
			// 清空所有记录
			database.clearNearbyRoads();
			break;
		default:
			break;
		}
		// Reached whatever which holds, so the connection is closed and owner.refreshLists runs
		// even when no record changed.
		database.close();
		owner.refreshLists();
	}

}
