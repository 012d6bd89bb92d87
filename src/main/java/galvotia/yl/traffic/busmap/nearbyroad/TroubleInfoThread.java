/*
 * Runs NearbyRoadView.getTroubleInfo on its own thread; the view learns the outcome only through
 * the codes getTroubleInfo posts to rightFlipper.
 */
package galvotia.yl.traffic.busmap.nearbyroad;

class TroubleInfoThread extends Thread
{
  TroubleInfoThread(NearbyRoadView paramNearbyRoadView)
  {
	  super();
	  this.owner = paramNearbyRoadView; 
  }

  @Override
  public void run()
  {
	this.owner.getTroubleInfo(); 
  }
  
  final NearbyRoadView owner;
}
