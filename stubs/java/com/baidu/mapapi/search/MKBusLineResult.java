/*
 * Stand-in for the Baidu map SDK's bus line result (no bus line search is offered here).
 */
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
