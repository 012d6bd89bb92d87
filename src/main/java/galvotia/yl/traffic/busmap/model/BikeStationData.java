/*
 * Holds nearby bike rental stations as parallel lists kept in step by index, plus two counters and
 * a comma-joined id list. clear empties the lists in place so they can be refilled, zeroes both
 * counters and sets idList to an empty string. release calls clear and then drops every reference,
 * so after it each list must be recreated before use.
 */
package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 周边自行车租赁点查询结果, 每个列表按同一下标存放一个租赁点.
 */
public class BikeStationData {

	public int stationCount;
	public int count;
	public List<Integer> stationIds;
	public List<Integer> ids;
	public List<String> stationNames;
	public List<String> names;
	public List<String> addresses;
	public List<String> serviceTimes;
	public List<String> phones;
	public List<Double> longitudes;
	public List<Double> latitudes;
	/** 车位总数 */
	public List<Integer> counts;
	public List<Integer> totalCounts;
	public List<Integer> distances;
	/** 可借车辆数, -1表示未知 */
	public List<Integer> availableCounts;
	public List<String> infoTexts;
	/** 以逗号分隔的租赁点id, 用于查询车位 */
	public String idList;

	public void clear() {
		clear(stationIds);
		clear(ids);
		clear(stationNames);
		clear(names);
		clear(addresses);
		clear(serviceTimes);
		clear(phones);
		clear(longitudes);
		clear(latitudes);
		clear(counts);
		clear(totalCounts);
		clear(distances);
		clear(availableCounts);
		clear(infoTexts);
		stationCount = 0;
		count = 0;
		idList = "";
	}

	public void release() {
		clear();
		stationIds = null;
		ids = null;
		stationNames = null;
		names = null;
		addresses = null;
		serviceTimes = null;
		phones = null;
		longitudes = null;
		latitudes = null;
		counts = null;
		totalCounts = null;
		distances = null;
		availableCounts = null;
		infoTexts = null;
		idList = null;
	}

	/**
	 * Skipping null lets clear run before the lists are created.
	 */
	private static void clear(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}
}
