/*
 * Holds road segments with traffic state as parallel string lists, speed, length and enable flag
 * included; clear empties each non-null list in place and resets count to 0.
 */
package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 路段路况列表 (拥堵路段、按路名查询的路段), 每个列表按同一下标存放一个路段.
 */
public class RoadQueryData {

	public int count;
	public List<String> names;
	public List<String> directNames;
	public List<String> startNames;
	public List<String> endNames;
	public List<String> speeds;
	public List<String> lengths;
	public List<String> enables;

	public void clear() {
		clear(names);
		clear(directNames);
		clear(startNames);
		clear(endNames);
		clear(speeds);
		clear(lengths);
		clear(enables);
		count = 0;
	}

	private static void clear(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}
}
