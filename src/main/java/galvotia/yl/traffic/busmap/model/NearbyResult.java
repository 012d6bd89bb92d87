package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 提醒推送记录, 每个列表按同一下标存放一条: stops名称, lines站点名, stations时间, routes类型(1到站 2下车 3自行车).
 */
public class NearbyResult {

	/**
	 * There is no clear(). Callers reset count and the lists themselves.
	 */
	public int count;
	public List<String> stations;
	public List<String> lines;
	public List<String> stops;
	public List<Integer> routes;
}
