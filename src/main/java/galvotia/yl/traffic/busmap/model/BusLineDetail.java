/*
 * Holds one direction of one line: scalar fields for name, times, prices and card, plus parallel
 * station lists. clear empties only the station lists and zeroes stationCount, keeping the scalar
 * fields; release also drops the list references, so the lists must be recreated before the object
 * is refilled.
 */
package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 一条线路一个方向的详情及其站点.
 */
public class BusLineDetail {

	public int lineId;
	public boolean isUp;
	public boolean isRing;
	public String name;
	/** 起点站-终点站 */
	public String terminals;
	public String lineType;
	public String upStartTime;
	public String upEndTime;
	public String downStartTime;
	public String downEndTime;
	public double price;
	public double seasonPrice;
	public String icCard;
	public int stationCount;
	public List<String> stationNames;
	public List<Integer> stationIds;
	public List<Double> longitudes;
	public List<Double> latitudes;

	public void clear() {
		clear(stationNames);
		clear(stationIds);
		clear(longitudes);
		clear(latitudes);
		stationCount = 0;
	}

	public void release() {
		clear();
		stationNames = null;
		stationIds = null;
		longitudes = null;
		latitudes = null;
	}

	private static void clear(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}
}
