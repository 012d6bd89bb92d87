/*
 * Holds point records as parallel lists of operation code, points and time; clear empties each
 * non-null list and resets count.
 */
package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 积分记录, 每个列表按同一下标存放一条.
 */
public class ScoreRecords {

	public int count;
	public List<Integer> operateCodes;
	public List<Integer> points;
	public List<String> times;

	public void clear() {
		clear(operateCodes);
		clear(points);
		clear(times);
		count = 0;
	}

	private static void clear(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}
}
