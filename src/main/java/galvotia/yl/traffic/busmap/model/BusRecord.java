/*
 * Holds arrival and get-off reminders as fourteen parallel lists plus a count. clear empties each
 * non-null list and zeroes count; removeAt deletes the same index from every list so the remaining
 * entries stay aligned.
 */
package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 公交到站/下车提醒记录, 每个列表按同一下标存放一条提醒.
 */
public class BusRecord {

	public int count;
	public List<Integer> ids;
	public List<Integer> states;
	public List<Integer> distances;
	public List<Double> latitudes;
	public List<Double> longitudes;
	public List<Integer> lineIds;
	public List<Integer> directs;
	public List<Integer> stationIds;
	public List<Integer> extraValues;
	public List<Integer> hours;
	public List<Integer> minutes;
	public List<String> stationNames;
	public List<String> lineNames;
	public List<Integer> remindDays;

	public void clear() {
		clear(ids);
		clear(states);
		clear(distances);
		clear(latitudes);
		clear(longitudes);
		clear(lineIds);
		clear(directs);
		clear(stationIds);
		clear(extraValues);
		clear(hours);
		clear(minutes);
		clear(stationNames);
		clear(lineNames);
		clear(remindDays);
		count = 0;
	}

	/** 删除第index条提醒 */
	public void removeAt(int index) {
		removeAt(ids, index);
		removeAt(states, index);
		removeAt(distances, index);
		removeAt(latitudes, index);
		removeAt(longitudes, index);
		removeAt(lineIds, index);
		removeAt(directs, index);
		removeAt(stationIds, index);
		removeAt(extraValues, index);
		removeAt(hours, index);
		removeAt(minutes, index);
		removeAt(stationNames, index);
		removeAt(lineNames, index);
		removeAt(remindDays, index);
		count--;
	}

	private static void clear(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}

	/**
	 * Skips a null list and any index at or past its size, leaving that list unchanged; since
	 * index is an int, remove(int) deletes by position, not by value, even on the Integer lists.
	 */
	private static void removeAt(List<?> list, int index) {
		if (list != null && index < list.size()) {
			list.remove(index);
		}
	}
}
