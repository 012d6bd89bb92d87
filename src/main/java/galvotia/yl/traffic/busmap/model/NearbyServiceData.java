/*
 * Holds nearby service points as parallel lists; distances are strings while coordinates are
 * doubles, so no distance arithmetic happens on this type. clear empties each non-null list and
 * resets count.
 */
package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 附近服务点 (火车票代售点等) 列表, 每个列表按同一下标存放一个服务点.
 */
public class NearbyServiceData {

	public int count;
	public List<String> details;
	public List<String> names;
	public List<String> remarks;
	public List<String> distances;
	public List<Double> latitudes;
	public List<Double> longitudes;
	public List<Integer> ids;

	public void clear() {
		clear(details);
		clear(names);
		clear(remarks);
		clear(distances);
		clear(latitudes);
		clear(longitudes);
		clear(ids);
		count = 0;
	}

	private static void clear(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}
}
