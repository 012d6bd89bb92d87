/*
 * Stand-in for the Baidu map SDK's walking route result: its start and its one plan.
 */
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
	private final MKPlanNode start;
	private final MKRoutePlan plan;

	MKWalkingRouteResult(MKPlanNode start, MKRoutePlan plan) {
		this.start = start;
		this.plan = plan;
	}

	public MKPlanNode getStart() {
		return start;
	}

	/**
	 * Any index gives the one plan; the SDK returns the plan at that index.
	 */
	public MKRoutePlan getPlan(int index) {
		return plan;
	}
}
