/*
 * Plain mutable bean for one point on a transfer route: setters store values unchanged and getters
 * return them, with no checks. origin links to a LineDetail2 segment by reference, so getOrigin
 * returns the same instance that was passed to setOrigin.
 */
package galvotia.yl.traffic.busmap.model;

/**
 * 换乘方案中的一个途经点.
 */
public class RouteInfo {

	private String routeName;
	private int routeId;
	private double distance;
	private double speed;
	/**
	 * startHour and endHour are plain ints with no range check, so values outside 0 to 23 are
	 * stored as given.
	 */
	private int endHour;
	private int stationCount;
	private String direction;
	private int startHour;
	private LineDetail2 origin;

	public String getRouteName() {
		return routeName;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public int getRouteId() {
		return routeId;
	}

	public void setRouteId(int routeId) {
		this.routeId = routeId;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public int getEndHour() {
		return endHour;
	}

	public void setEndHour(int endHour) {
		this.endHour = endHour;
	}

	public int getStationCount() {
		return stationCount;
	}

	public void setStationCount(int stationCount) {
		this.stationCount = stationCount;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public int getStartHour() {
		return startHour;
	}

	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}

	public LineDetail2 getOrigin() {
		return origin;
	}

	public void setOrigin(LineDetail2 origin) {
		this.origin = origin;
	}
}
