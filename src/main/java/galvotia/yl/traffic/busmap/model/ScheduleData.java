/*
 * Holds long-distance coach runs as parallel string lists, price and time included; clear empties
 * each non-null list and resets count to 0.
 */
package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 长途客运班次列表, 每个列表按同一下标存放一个班次.
 */
public class ScheduleData {

	public int count;
	public List<String> lineNames;
	public List<String> prices;
	public List<String> times;
	public List<String> vehicles;
	public List<String> numbers;

	public void clear() {
		clear(lineNames);
		clear(prices);
		clear(times);
		clear(vehicles);
		clear(numbers);
		count = 0;
	}

	private static void clear(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}
}
