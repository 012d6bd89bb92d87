/*
 * Confirm-button handler that removes one offline map entry, resets the status label to the
 * not-downloaded text and closes the dialog.
 */
package galvotia.yl.traffic.busmap.more;

import android.content.DialogInterface;
import android.util.Log;

//删除离线地图数据
class OffMapDeleteListener  implements DialogInterface.OnClickListener{
	final OffMap offMap;
	
	OffMapDeleteListener(OffMap o){
		offMap=o;
	}
	
	@Override
	public void onClick(DialogInterface dialog,int which){
		Log.i("CSN","");
		
		offMap.offlineMap.remove(179);
		offMap.downloadStatus.setText("未下载");
		dialog.dismiss();
	}
}
