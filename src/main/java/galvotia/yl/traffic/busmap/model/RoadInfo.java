/*
 * Holds road segments found by name as parallel lists kept in step by index; every value,
 * coordinates, speed and length included, is a String, so nothing is parsed here. clear empties
 * each non-null list in place and resets count to 0.
 */
package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 按路名查询到的路段, 每个列表按同一下标存放一个路段.
 */
public class RoadInfo {

	public int count;
	public List<String> ids;
	public List<String> names;
	public List<String> directNames;
	public List<String> startNames;
	public List<String> endNames;
	public List<String> speeds;
	public List<String> lengths;
	public List<String> lons;
	public List<String> lats;
	public List<String> states;
	public List<String> times;

	public void clear() {
		clear(ids);
		clear(names);
		clear(directNames);
		clear(startNames);
		clear(endNames);
		clear(speeds);
		clear(lengths);
		clear(lons);
		clear(lats);
		clear(states);
		clear(times);
		count = 0;
	}

	private static void clear(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}
}
