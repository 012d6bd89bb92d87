/*
 * On click, shows a dialog describing an SMS subscription service. Its negative button opens the
 * description page through ServiceDescClickListener, and its positive button composes the order
 * SMS through OrderSmsClickListener.
 */
package galvotia.yl.traffic.busmap.nearbyroad;

import android.app.AlertDialog;
import android.view.View;

class ServiceOrderClickListener implements View.OnClickListener
{
  ServiceOrderClickListener(NearbyRoadQuery paramNearbyRoadQuery)
  {
	this.owner = paramNearbyRoadQuery;
  }

  @Override
  public void onClick(View paramView)
  {
	new AlertDialog.Builder(this.owner).setTitle("“智能出行”SP业务定制").setMessage("订购业务后用户根据自己的需求设定每日定时路况提醒，可参考路况信息避开拥堵时间和道路。5元/月\n发送短信571812到10086开通杭州智能出行信息查询\n发送短信571810到10086取消杭州智能出行信息查询").setNegativeButton("业务说明", new ServiceDescClickListener(this)).setPositiveButton("一键开通", new OrderSmsClickListener(this)).show();
  }
  
  final NearbyRoadQuery owner;
}
