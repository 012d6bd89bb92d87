/*
 * Handles the dialog's positive button. It opens an SMS compose screen for the smsto URI with a
 * prefilled sms_body, started from the NearbyRoadQuery reached through owner.owner, then finishes
 * that activity.
 */
package galvotia.yl.traffic.busmap.nearbyroad;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OrderSmsClickListener implements DialogInterface.OnClickListener
{
  OrderSmsClickListener(ServiceOrderClickListener paramServiceOrderClickListener)
  {
	  this.owner =paramServiceOrderClickListener; 
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Uri uri = Uri.parse("smsto:10086");
    Intent intent = new Intent( Intent.ACTION_SENDTO, uri);
    intent.putExtra( "sms_body", "571812");
    owner.owner.startActivity(intent);
    owner.owner.finish();
  }
  
  final ServiceOrderClickListener owner;
}
