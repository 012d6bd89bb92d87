/*
 * Stores one station's exits as parallel lists that share an index, plus a count. clear empties
 * the lists in place and sets count to 0.
 */
package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 地铁站出口列表, 每个列表按同一下标存放一个出口.
 */
public class StationExitData {

	public int count;
	public List<String> names;
	public List<String> remarks;
	public List<Double> longitudes;
	public List<Double> latitudes;

	public void clear() {
		clear(names);
		clear(remarks);
		clear(longitudes);
		clear(latitudes);
		count = 0;
	}

	private static void clear(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}
}
