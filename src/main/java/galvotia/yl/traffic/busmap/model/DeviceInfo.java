/*
 * Plain mutable bean for one device record with a private field per attribute. Setters store
 * arguments unchanged and getters return them, with no checks, so null strings and negative
 * channel counts are kept as given.
 */
package galvotia.yl.traffic.busmap.model;

/**
 * A device record: serial number, id, name, location, owner, model and channel count.
 */
public class DeviceInfo {
	/**
	 * The text fields stay null until their setter runs.
	 */
	private String serialNumber;
	private String deviceId;
	private String deviceName;
	private String location;
	private String ownerName;
	private String ownerAddress;
	private String ownerPhone;
	private String model;
	/**
	 * Defaults to 0 until setChannelCount is called, so a device never given a count reads back as
	 * having none.
	 */
	private int channelCount;

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getOwnerAddress() {
		return ownerAddress;
	}

	public void setOwnerAddress(String ownerAddress) {
		this.ownerAddress = ownerAddress;
	}

	public String getOwnerPhone() {
		return ownerPhone;
	}

	public void setOwnerPhone(String ownerPhone) {
		this.ownerPhone = ownerPhone;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getChannelCount() {
		return channelCount;
	}

	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}
}
