/*
 * Holds search results for bike stations or places as parallel lists. release drops each list
 * reference and zeroes size without emptying the lists, so a caller still holding one of them
 * keeps its contents; keyword is left as is.
 */
package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 自行车站点或地点查询结果, 每个列表按同一下标存放一项.
 */
public class BikeStationDetail {

	/** 查询关键字 */
	public String keyword;
	public int size;
	public List<String> names;
	public List<String> addresses;
	public List<String> phones;
	public List<Double> longitudes;
	public List<Double> latitudes;
	public List<Integer> ids;
	/** 车位总数 */
	public List<Integer> counts;
	/** 可借车辆数 */
	public List<Integer> parkingCounts;
	public List<String> tags;
	public List<Integer> distances;

	public void release() {
		names = null;
		addresses = null;
		phones = null;
		longitudes = null;
		latitudes = null;
		ids = null;
		counts = null;
		parkingCounts = null;
		tags = null;
		distances = null;
		size = 0;
	}
}
