/*
 * Plain mutable bean used as a user-profile holder: each private field has a getter and setter
 * that store and return values unchanged, with no parsing or checks.
 */
package galvotia.yl.traffic.busmap.model;

/**
 * 用户资料. 个人中心按登录/用户信息接口存放: lineCode头像ImagePath, lineType收入Income,
 * startStation会话Key, updateTime手机号Phone, distance积分Point, stationTotal性别Sex,
 * openTime签到日期SignDate, closeTime邮箱Mail, ticketPrice资料完成度Percentage, remark年龄Age,
 * routeName系统版本Version, endStation手机型号PhoneType.
 */
public class LineDetail {

	private String lineCode;
	/**
	 * Income is held as an int, so only whole values survive a setter call.
	 */
	private int lineType;
	/**
	 * The session key is kept as a raw string; nothing here checks whether it is empty.
	 */
	private String startStation;
	private String updateTime;
	/**
	 * Points and the sex code default to 0 when unset, so a 0 cannot tell a missing value from a
	 * real zero.
	 */
	private int distance;
	private int stationTotal;
	/**
	 * Sign date and mail are free strings; no date or address format is enforced.
	 */
	private String openTime;
	private String closeTime;
	/**
	 * Profile completion is an int with no bounds here, so a value outside 0 to 100 is stored as
	 * is.
	 */
	private int ticketPrice;
	private String remark;
	private String routeName;
	private String endStation;

	public String getLineCode() {
		return lineCode;
	}

	public void setLineCode(String lineCode) {
		this.lineCode = lineCode;
	}

	public int getLineType() {
		return lineType;
	}

	public void setLineType(int lineType) {
		this.lineType = lineType;
	}

	public String getStartStation() {
		return startStation;
	}

	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getStationTotal() {
		return stationTotal;
	}

	public void setStationTotal(int stationTotal) {
		this.stationTotal = stationTotal;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}

	public int getTicketPrice() {
		return ticketPrice;
	}

	public void setTicketPrice(int ticketPrice) {
		this.ticketPrice = ticketPrice;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRouteName() {
		return routeName;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public String getEndStation() {
		return endStation;
	}

	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}
}
