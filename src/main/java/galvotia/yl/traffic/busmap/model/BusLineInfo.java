/*
 * Plain mutable bean whose fields carry other values than their names suggest, as the type comment
 * maps them. Getters and setters only store and return; nothing is parsed or checked, so the time
 * fields hold whatever strings are set and interval and fare are plain ints.
 */
package galvotia.yl.traffic.busmap.model;

/**
 * 积分竞拍奖品信息. lineName说明Details, lastTime奖品名Name, interval最低积分MinPoint,
 * firstTime图片ImagePath, fare加价幅度UpDown, direction开始时间StartTime, lineCode结束时间EndTime,
 * stopCount活动Id, operator服务器当前时间TimeNow.
 */
public class BusLineInfo {

	private String lineName;
	private String lastTime;
	/**
	 * The lowest point count is kept as an int with no lower bound, so 0 or a negative value is
	 * stored unchanged.
	 */
	private int interval;
	private String firstTime;
	private int fare;
	private String direction;
	private String lineCode;
	private int stopCount;
	/**
	 * The server's current time stays an unparsed string; nothing here compares it with the start
	 * and end times.
	 */
	private String operator;

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public String getFirstTime() {
		return firstTime;
	}

	public void setFirstTime(String firstTime) {
		this.firstTime = firstTime;
	}

	public int getFare() {
		return fare;
	}

	public void setFare(int fare) {
		this.fare = fare;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getLineCode() {
		return lineCode;
	}

	public void setLineCode(String lineCode) {
		this.lineCode = lineCode;
	}

	public int getStopCount() {
		return stopCount;
	}

	public void setStopCount(int stopCount) {
		this.stopCount = stopCount;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}
}
