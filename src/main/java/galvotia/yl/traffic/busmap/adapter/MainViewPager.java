/*
 * A ViewPager whose swiping can be switched off with setTouch.
 */
package galvotia.yl.traffic.busmap.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 *  可禁止滑动的ViewPager类
 */
public class MainViewPager extends ViewPager {
	/**
	 * Starts true, so a new pager swipes normally.
	 */
	private boolean touchEnabled=true;
    public MainViewPager(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	touchEnabled=true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
    	// When disabled, the pager neither intercepts nor handles touches, so its page stays fixed
    	// while touches still reach child views.
    	if(touchEnabled){
    		return super.onInterceptTouchEvent(event);
    	}else {
			return false;
		}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if(touchEnabled){
    		return super.onTouchEvent(event);
    	}else {
			return false;
		}
    }
    public  void setTouch(boolean flag){
    	this.touchEnabled=flag;
    }
}
