/*
 * Holds map place search results as parallel lists. clear empties each non-null list and zeroes
 * count but keeps keyword; release also drops the list references, so the lists must be recreated
 * before reuse.
 */
package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 地图POI搜索结果, 每个列表按同一下标存放一个地点.
 */
public class PoiData {

	/** 查询关键字 */
	public String keyword;
	public int count;
	public List<String> names;
	public List<String> addresses;
	public List<Double> longitudes;
	public List<Double> latitudes;
	/** POI类型, 0为普通地点 */
	public List<Integer> types;

	public void clear() {
		clear(names);
		clear(addresses);
		clear(longitudes);
		clear(latitudes);
		clear(types);
		count = 0;
	}

	public void release() {
		clear();
		names = null;
		addresses = null;
		longitudes = null;
		latitudes = null;
		types = null;
	}

	private static void clear(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}
}
