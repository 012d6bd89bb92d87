/*
 * Handles the dialog's negative button by opening a fixed web page through AppUtils.openUrl. The
 * owning NearbyRoadQuery can be cast to Context because ServiceOrderClickListener already passes
 * it to AlertDialog.Builder.
 */
package galvotia.yl.traffic.busmap.nearbyroad;

import android.content.Context;
import android.content.DialogInterface;

import galvotia.yl.traffic.busmap.util.AppUtils;

class ServiceDescClickListener implements DialogInterface.OnClickListener
{
  ServiceDescClickListener(ServiceOrderClickListener paramServiceOrderClickListener)
  {
	  this.owner = paramServiceOrderClickListener; 
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    AppUtils.openUrl((Context) owner.owner, "http://sp.example/login.aspx?&token=&userid=&pt=wap&mobile=&area=440100&version=5&columnid=9389&resid=SHZ42931567201202201247220344&screenwidth=320" );
  }
   
  final ServiceOrderClickListener owner;
}
