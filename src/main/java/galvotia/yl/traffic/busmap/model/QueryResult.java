package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 线路某方向的站点列表, 每个列表按同一下标存放一个站点: stations站点Id, lines站名,
 * routes站序, results纬度, nearby经度.
 */
public class QueryResult {

	/**
	 * There is no clear(). total and the lists are reset by whoever fills them.
	 */
	public int total;
	public List<Integer> stations;
	public List<String> lines;
	public List<Integer> routes;
	public List<Double> results;
	public List<Double> nearby;
}
