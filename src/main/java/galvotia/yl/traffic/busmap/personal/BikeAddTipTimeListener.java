/*
 * Writes the time picked in a time dialog into the bike tip screen's time field as hour:minute
 * text.
 */
package galvotia.yl.traffic.busmap.personal;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class BikeAddTipTimeListener implements TimePickerDialog.OnTimeSetListener
{
	final PersonalBikeAddTip tip;

	BikeAddTipTimeListener(final PersonalBikeAddTip tip)
	{
                this.tip = tip;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Minutes below 10 get a leading zero, so hour 8 and minute 5 show as 8:05; the hour
		// itself is never padded.
		if(minute>=10){
			tip.timeTextView.setText(hourOfDay+":"+minute);
		}else{
			tip.timeTextView.setText(hourOfDay+":"+"0"+minute);
		}
	}

}
