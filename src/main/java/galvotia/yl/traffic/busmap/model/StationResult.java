/*
 * Stores a station search result as parallel lists indexed together.
 */
package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 按名称查询到的公交站点, 每个列表按同一下标存放一个站点.
 */
public class StationResult {

	/** 查询关键字 */
	public String query;
	public int count;
	public List<Integer> ids;
	public List<String> names;
	public List<String> aliases;
	public List<Double> longitudes;
	public List<Double> latitudes;
	/** 途经线路, 以"，"连接 */
	public List<String> lineNames;

	/**
	 * Each list is cleared before its field is nulled, so any other holder of the same list object
	 * also sees it empty. Afterwards every list is null and must be reassigned before it is read
	 * again.
	 */
	public void release() {
		release(ids);
		release(names);
		release(aliases);
		release(longitudes);
		release(latitudes);
		release(lineNames);
		ids = null;
		names = null;
		aliases = null;
		longitudes = null;
		latitudes = null;
		lineNames = null;
		count = 0;
	}

	private static void release(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}
}
