/*
 * Stand-in for the Baidu map SDK's suggestion result (no suggestion search is offered here).
 */
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
