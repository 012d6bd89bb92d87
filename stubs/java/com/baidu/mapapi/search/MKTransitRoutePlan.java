/*
 * Stand-in for the Baidu map SDK's transit plan: here, like a route plan, a single straight route.
 */
package com.baidu.mapapi.search;

public class MKTransitRoutePlan extends MKRoutePlan {

	MKTransitRoutePlan(MKRoute route) {
		super(route);
	}
}
