/*
 * Stand-in for the Baidu map SDK's share-URL result (no share-URL search is offered here).
 */
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
