/*
 * Plain mutable bean for one listed entry, with one private field per attribute. Nothing is
 * checked or derived: each setter stores its argument as given, so null strings and any numeric
 * value, negative included, pass straight through, and a getter returns exactly the last value set
 * or the field default.
 */
package galvotia.yl.traffic.busmap.model;

/**
 * One bus line entry; MyNearby and the train screens also keep nearby places (stations, car
 * parks, services) in it.
 */
public class BusDetail {
	private String busName;
	private String lineName;
	private String direction;
	private String remark;
	private String email;
	private String areaName;
	private String tel;
	private String photoUrl;
	private String routeDesc;
	/**
	 * Both coordinates start at 0.0 and stay there until set, so an entry filled without a
	 * position reads back as latitude 0, longitude 0 rather than as missing.
	 */
	private double latitude;
	private double longitude;
	/**
	 * The int fields default to 0 when never set, so a 0 read back cannot tell an unset value from
	 * a real zero.
	 */
	private int frequency;
	private int stationCount;
	private int index;
	private int ticketPrice;
	private int transferCount;
	/**
	 * Both flags start false until their setter is called.
	 */
	private boolean favorite;
	private boolean open;

	/**
	 * Returns the stored reference, which is null if setBusName was never called.
	 */
	public String getBusName() {
		return busName;
	}

	public void setBusName(String busName) {
		this.busName = busName;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getRouteDesc() {
		return routeDesc;
	}

	public void setRouteDesc(String routeDesc) {
		this.routeDesc = routeDesc;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public int getStationCount() {
		return stationCount;
	}

	public void setStationCount(int stationCount) {
		this.stationCount = stationCount;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getTicketPrice() {
		return ticketPrice;
	}

	public void setTicketPrice(int ticketPrice) {
		this.ticketPrice = ticketPrice;
	}

	public int getTransferCount() {
		return transferCount;
	}

	public void setTransferCount(int transferCount) {
		this.transferCount = transferCount;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
}
