/*
 * Holds lines found by name in parallel lists kept in step by index: id, name, ring flag, and the
 * id and name of the start and end stations for the up and down directions. clear empties each
 * non-null list in place and resets count to 0.
 */
package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 按名称查询到的线路及其上下行起终点站, 每个列表按同一下标存放一条线路.
 */
public class BusLineData {

	public int count;
	public List<Integer> ids;
	public List<String> names;
	public List<Boolean> isRing;
	public List<Integer> upStartStationIds;
	public List<String> upStartStationNames;
	public List<Integer> upEndStationIds;
	public List<String> upEndStationNames;
	public List<Integer> downStartStationIds;
	public List<String> downStartStationNames;
	public List<Integer> downEndStationIds;
	public List<String> downEndStationNames;

	public void clear() {
		clear(ids);
		clear(names);
		clear(isRing);
		clear(upStartStationIds);
		clear(upStartStationNames);
		clear(upEndStationIds);
		clear(upEndStationNames);
		clear(downStartStationIds);
		clear(downStartStationNames);
		clear(downEndStationIds);
		clear(downEndStationNames);
		count = 0;
	}

	private static void clear(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}
}
