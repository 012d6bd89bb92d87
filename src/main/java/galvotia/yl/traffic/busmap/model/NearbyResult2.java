/*
 * Holds nearby car parks as parallel lists kept in step by index, with the reference price kept as
 * text in types; clear empties each non-null list in place and resets count to 0.
 */
package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 周边停车场查询结果, 每个列表按同一下标存放一个停车场.
 */
public class NearbyResult2 {

	public int count;
	public List<Integer> ids;
	public List<String> names;
	public List<String> addresses;
	/** 参考价格 */
	public List<String> types;
	/** 空闲状态, 1到4 */
	public List<Integer> states;
	public List<Double> longitudes;
	public List<Double> latitudes;
	public List<Integer> distances;

	public void clear() {
		clear(ids);
		clear(names);
		clear(addresses);
		clear(types);
		clear(states);
		clear(longitudes);
		clear(latitudes);
		clear(distances);
		count = 0;
	}

	private static void clear(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}
}
