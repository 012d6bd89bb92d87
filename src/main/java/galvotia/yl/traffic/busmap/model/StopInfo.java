package galvotia.yl.traffic.busmap.model;

/**
 * One stop. The bike screens keep a rental station in it: stopName the address, address the name,
 * stopId the total docks, status the station id, radius the distance, district the service time,
 * description the phone, sortOrder the bikes available, photoUrl the info line; longitude holds
 * the latitude and latitude the longitude.
 */
public class StopInfo {
	private String stopName;
	private String stopCode;
	private String address;
	/**
	 * For bike stations this is the total dock count, not a stop id; status holds the station id
	 * there.
	 */
	private int stopId;
	private boolean favorite;
	/**
	 * Bike screens store latitude here and longitude in latitude, so map points built from a bike
	 * station must read the two crosswise.
	 */
	private double longitude;
	private double latitude;
	private String district;
	private String description;
	private boolean open;
	private int status;
	private int radius;
	private int sortOrder;
	private String photoUrl;

	public String getStopName() {
		return stopName;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

	public void setStopCode(String stopCode) {
		this.stopCode = stopCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getStopId() {
		return stopId;
	}

	public void setStopId(int stopId) {
		this.stopId = stopId;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
