/*
 * Holds designated-driver companies as parallel lists; every field, coordinates included, is a
 * String, so no number is parsed here. clear empties each non-null list and resets count.
 */
package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 代驾公司列表, 每个列表按同一下标存放一个公司.
 */
public class DriveCompanyData {

	public int count;
	public List<String> addresses;
	public List<String> ids;
	public List<String> latitudes;
	public List<String> longitudes;
	public List<String> names;
	public List<String> phones;
	public List<String> serviceTypes;

	public void clear() {
		clear(addresses);
		clear(ids);
		clear(latitudes);
		clear(longitudes);
		clear(names);
		clear(phones);
		clear(serviceTypes);
		count = 0;
	}

	private static void clear(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}
}
