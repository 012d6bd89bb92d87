/*
 * Stand-in for the Baidu location SDK's listener: a fix, or (never sent here) a fix with nearby POIs.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
