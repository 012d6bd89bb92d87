/*
 * Dismisses the first-run guide image. A touch-down stores its start point in the owner's startX
 * and startY, and a qualifying touch-up hides the image and commits main_filp as true. Every event
 * is consumed.
 */
package galvotia.yl.traffic.busmap.nearbyroad;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import galvotia.yl.traffic.busmap.util.AppConfig;

class GuideTouchListener implements View.OnTouchListener
{
  GuideTouchListener(NearbyRoadView paramNearbyRoadView, ImageView paramImageView)
  {
	this.owner = paramNearbyRoadView;
	this.guideImage = paramImageView;
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    switch (paramMotionEvent.getAction())
    {
    default:
      return true;
    case MotionEvent.ACTION_DOWN:
        owner.startX = Float.valueOf(paramMotionEvent.getX());
        owner.startY = Float.valueOf(paramMotionEvent.getY());
      return true;
    case MotionEvent.ACTION_UP:
      // The touch-up qualifies on more than 20 px of horizontal travel, or on a release inside the
      // top-left area twice the flip button's size. For example, down at x 100 and up at x 130
      // gives 30, so the guide hides.
      if ((int)Math.abs(this.owner.startX.floatValue() - paramMotionEvent.getX()) > 20 || (paramMotionEvent.getX() < 2 * this.owner.flipButton.getWidth() && paramMotionEvent.getY() < 2 * this.owner.flipButton.getHeight()))
      {
        this.guideImage.setVisibility(View.INVISIBLE);
        AppConfig.preferences.edit().putBoolean("main_filp", true).commit();
        return true;
      }
    }
    return true;
  }
  
  private final ImageView guideImage;
  final NearbyRoadView owner;
}
