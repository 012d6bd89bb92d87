/*
 * Stores a train's stops as five parallel lists that share an index, plus a count. clear empties
 * each non-null list in place and zeroes count, leaving null lists null.
 */
package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 一个车次的停靠站列表, 每个列表按同一下标存放一站.
 */
public class StationListData {

	public int count;
	public List<String> orders;
	public List<String> stationNames;
	public List<String> arriveTimes;
	public List<String> departTimes;
	public List<String> mileages;

	public void clear() {
		clear(orders);
		clear(stationNames);
		clear(arriveTimes);
		clear(departTimes);
		clear(mileages);
		count = 0;
	}

	private static void clear(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}
}
