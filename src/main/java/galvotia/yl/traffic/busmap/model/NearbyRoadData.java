/*
 * Holds nearby roads as parallel lists kept in step by index, with names, end points, rank, update
 * time, length, speed, distance and an enabled flag per road; clear empties each non-null list and
 * resets count to 0.
 */
package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 附近道路列表, 每个列表按同一下标存放一条道路.
 */
public class NearbyRoadData {

	public int count;
	public List<Integer> ids;
	public List<String> names;
	public List<String> startNames;
	public List<String> endNames;
	public List<String> ranks;
	public List<String> updateTimes;
	public List<Double> lengths;
	public List<Double> speeds;
	public List<Double> distances;
	public List<Boolean> enables;

	public void clear() {
		clear(ids);
		clear(names);
		clear(startNames);
		clear(endNames);
		clear(ranks);
		clear(updateTimes);
		clear(lengths);
		clear(speeds);
		clear(distances);
		clear(enables);
		count = 0;
	}

	private static void clear(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}
}
