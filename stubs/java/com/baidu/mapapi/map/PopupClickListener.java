/*
 * Stand-in for the Baidu map SDK's popup listener: told which shown bitmap was clicked.
 */
package com.baidu.mapapi.map;

public interface PopupClickListener {

	void onClickedPopup(int index);
}
