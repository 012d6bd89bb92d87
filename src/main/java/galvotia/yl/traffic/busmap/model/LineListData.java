/*
 * Holds the lines passing one station: the station's name and id plus parallel lists kept in step
 * by index, including the nearest vehicle's last station and distance. clear empties each non-null
 * list and zeroes lineCount but keeps stationName and stationId; release also drops the list
 * references, so they must be recreated before refilling.
 */
package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 途经某站点的线路列表, 每个列表按同一下标存放一条线路.
 */
public class LineListData {

	public String stationName;
	public int stationId;
	public int lineCount;
	public List<Integer> lineIds;
	public List<String> lineNames;
	/** 起点站-终点站 */
	public List<String> lineRoutes;
	public List<String> routeNames;
	public List<String> lineTypes;
	/** true为上行 */
	public List<Boolean> directions;
	public List<Boolean> rings;
	public List<Boolean> ringFlags;
	public List<Integer> lineFlags;
	public List<Integer> lineOrders;
	/** 最近车辆刚经过的站名 */
	public List<String> nearestBusNames;
	/** 最近车辆的距离(米), -1表示无到站信息 */
	public List<Integer> nearestDistances;

	public void clear() {
		clear(lineIds);
		clear(lineNames);
		clear(lineRoutes);
		clear(routeNames);
		clear(lineTypes);
		clear(directions);
		clear(rings);
		clear(ringFlags);
		clear(lineFlags);
		clear(lineOrders);
		clear(nearestBusNames);
		clear(nearestDistances);
		lineCount = 0;
	}

	public void release() {
		clear();
		lineIds = null;
		lineNames = null;
		lineRoutes = null;
		routeNames = null;
		lineTypes = null;
		directions = null;
		rings = null;
		ringFlags = null;
		lineFlags = null;
		lineOrders = null;
		nearestBusNames = null;
		nearestDistances = null;
	}

	/**
	 * Null lists are skipped so clear and release work before any list is created.
	 */
	private static void clear(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}
}
