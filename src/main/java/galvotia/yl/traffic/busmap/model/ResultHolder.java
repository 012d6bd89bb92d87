/*
 * clear empties items and zeroes count; release then drops items, which must be recreated before
 * reuse.
 */
package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 车辆到站查询结果: 有车辆的站点id.
 */
public class ResultHolder {

	public int count;
	public List<Integer> items;

	public void clear() {
		if (items != null) {
			items.clear();
		}
		count = 0;
	}

	public void release() {
		clear();
		items = null;
	}
}
