/*
 * Holds accident reports in parallel lists; clear empties any non-null list and resets count,
 * leaving null lists null.
 */
package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 事故报道列表, 每个列表按同一下标存放一条报道.
 */
public class AccidentData {

	public int count;
	public List<String> messages;
	public List<String> dates;

	public void clear() {
		clear(messages);
		clear(dates);
		count = 0;
	}

	private static void clear(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}
}
