/*
 * A click handler that does nothing, so the button it is attached to simply closes its dialog.
 */
package galvotia.yl.traffic.busmap.break_rule;

import android.content.DialogInterface;

class JubaoNoopListener implements DialogInterface.OnClickListener{
	final Jubao jubao;
	
	JubaoNoopListener(Jubao jubao) {
		this.jubao = jubao;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
