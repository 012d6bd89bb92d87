/*
 * A plain holder for one result, with three int fields and three String fields, all filled through
 * setters. Ints start at 0 and strings at null until they are set. sequence, address, status and
 * stationId also have getters, while stationName and district can only be written in this class.
 */
package galvotia.yl.traffic.busmap.model;

/**
 * 竞拍最高分查询结果. sequence剩余积分RemainPoint, address服务器当前时间TimeNow,
 * status结束类型OverType, stationId最高出价Info.Point, stationName出价人Info.Name, district出价时间Info.Time.
 */
public class StationInfo {

	private int sequence;
	private String address;
	private int status;
	private int stationId;
	private String stationName;
	private String district;

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStationId() {
		return stationId;
	}

	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public void setDistrict(String district) {
		this.district = district;
	}
}
