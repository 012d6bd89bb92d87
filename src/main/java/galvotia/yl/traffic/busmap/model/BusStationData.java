/*
 * Holds nearby bus stops as parallel lists kept in step by index, including distance and the lines
 * passing each stop; clear empties each non-null list in place and resets count to 0.
 */
package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 周边公交站点查询结果, 每个列表按同一下标存放一个站点.
 */
public class BusStationData {

	public int count;
	public List<Integer> ids;
	public List<String> names;
	public List<String> renames;
	public List<Double> longitudes;
	public List<Double> latitudes;
	public List<Integer> distances;
	/** 途经线路, 以"，"连接 */
	public List<String> lines;
	public List<String> lineNames;

	public void clear() {
		clear(ids);
		clear(names);
		clear(renames);
		clear(longitudes);
		clear(latitudes);
		clear(distances);
		clear(lines);
		clear(lineNames);
		count = 0;
	}

	private static void clear(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}
}
