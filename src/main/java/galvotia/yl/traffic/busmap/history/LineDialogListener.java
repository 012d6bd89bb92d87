/*
 * Carries out a recent-line menu choice for one stored record: entry 0 deletes that record, and
 * entry 1 clears the recent lines.
 */
package galvotia.yl.traffic.busmap.history;

import android.content.DialogInterface;

import galvotia.yl.traffic.busmap.database.BusMapDatabase;

class LineDialogListener implements DialogInterface.OnClickListener {

	private final String item;
	final HistoryView owner;

	LineDialogListener(HistoryView historyView, String item) {
		owner = historyView;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BusMapDatabase database = new BusMapDatabase(owner.context3);
		switch (which) {
		case 0:
			// 删除该记录
			database.removeRecentLine(item);
			break;
		case 1:
			// 清空所有记录
			database.clearRecentLines();
			break;
		default:
			break;
		}
		// Reached for any which value, so the connection is closed and the lists are refreshed
		// even for an unknown entry.
		database.close();
		owner.refreshLists();
	}

}
