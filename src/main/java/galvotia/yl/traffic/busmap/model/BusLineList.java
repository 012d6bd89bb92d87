/*
 * Holds lines found by name in parallel lists, where upFlags and ringFlags share the index of the
 * entry they describe. clear empties each non-null list in place and resets count to 0 but leaves
 * keyword, so the last query text survives a clear.
 */
package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 按名称查询到的线路列表, 非环线的上下行各占一项.
 */
public class BusLineList {

	/** 查询关键字 */
	public String keyword;
	public int count;
	public List<Integer> ids;
	public List<String> names;
	public List<Integer> startStationIds;
	public List<Integer> endStationIds;
	/** 起点站-终点站 */
	public List<String> terminals;
	public List<Boolean> upFlags;
	public List<Boolean> ringFlags;

	public void clear() {
		clear(ids);
		clear(names);
		clear(startStationIds);
		clear(endStationIds);
		clear(terminals);
		clear(upFlags);
		clear(ringFlags);
		count = 0;
	}

	private static void clear(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}
}
