/*
 * Holds winner rows as two parallel lists and a count. clear empties both lists in place and
 * zeroes count.
 */
package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 竞拍中奖名单, 每个列表按同一下标存放一条.
 */
public class WinnerListData {

	public int count;
	public List<String> phones;
	public List<String> endTimes;

	public void clear() {
		clear(phones);
		clear(endTimes);
		count = 0;
	}

	private static void clear(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}
}
