/*
 * Stand-in for the Baidu map SDK's transit route result: its start and its one plan.
 */
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
	private final MKPlanNode start;
	private final MKTransitRoutePlan plan;

	MKTransitRouteResult(MKPlanNode start, MKTransitRoutePlan plan) {
		this.start = start;
		this.plan = plan;
	}

	public MKPlanNode getStart() {
		return start;
	}

	/**
	 * Any index gives the one plan; the SDK returns the plan at that index.
	 */
	public MKTransitRoutePlan getPlan(int index) {
		return plan;
	}
}
