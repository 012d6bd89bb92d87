/*
 * Immutable holder for one ride segment of a transfer scheme: the constructor sets all nine fields
 * once and no method changes them, so an instance linked from a RouteInfo cannot be altered
 * through it.
 */
package galvotia.yl.traffic.busmap.model;

/**
 * 换乘方案中一段乘车线路的信息.
 */
public class LineDetail2 {

	private int direct;
	private int distance;
	private String endTime;
	private int id;
	private String lineType;
	private String name;
	private double price;
	private String startTime;
	private int stationCount;

	public LineDetail2(int direct, int distance, String endTime, int id, String lineType,
			String name, double price, String startTime, int stationCount) {
		this.direct = direct;
		this.distance = distance;
		this.endTime = endTime;
		this.id = id;
		this.lineType = lineType;
		this.name = name;
		this.price = price;
		this.startTime = startTime;
		this.stationCount = stationCount;
	}

	public String getLineName() {
		return name;
	}

	public int getStationCount() {
		return stationCount;
	}

	public int getLineId() {
		return id;
	}

	/** 1为上行 */
	public int getUpDown() {
		// Returns the raw direct value; no mapping to a boolean happens here.
		return direct;
	}
}
