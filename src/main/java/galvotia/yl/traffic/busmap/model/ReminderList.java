/*
 * Holds bike-station reminders as parallel lists kept in step by index, with the reminder time
 * split into hours and minutes beside the station's name, sequence, phone and address; clear
 * empties each non-null list in place and resets count to 0.
 */
package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 自行车提醒记录, 每个列表按同一下标存放一条提醒.
 */
public class ReminderList {

	public int count;
	public List<Integer> ids;
	public List<Integer> hours;
	public List<Integer> minutes;
	public List<Integer> stationIds;
	public List<Integer> states;
	public List<Integer> remindDays;
	public List<String> stationNames;
	public List<String> sequences;
	public List<String> phones;
	public List<String> stationAddresses;

	public void clear() {
		clear(ids);
		clear(hours);
		clear(minutes);
		clear(stationIds);
		clear(states);
		clear(remindDays);
		clear(stationNames);
		clear(sequences);
		clear(phones);
		clear(stationAddresses);
		count = 0;
	}

	private static void clear(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}
}
