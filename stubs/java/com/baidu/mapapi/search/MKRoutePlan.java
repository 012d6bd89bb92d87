/*
 * Stand-in for the Baidu map SDK's route plan: here a single route.
 */
package com.baidu.mapapi.search;

public class MKRoutePlan {
	private final MKRoute route;

	MKRoutePlan(MKRoute route) {
		this.route = route;
	}

	/**
	 * Any index gives the one route; the SDK returns the route at that index.
	 */
	public MKRoute getRoute(int index) {
		return route;
	}
}
