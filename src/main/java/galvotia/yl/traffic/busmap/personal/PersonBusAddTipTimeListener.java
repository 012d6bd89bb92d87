/*
 * Writes the time chosen in a time dialog into the bus tip screen's time field as hour:minute.
 */
package galvotia.yl.traffic.busmap.personal;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class PersonBusAddTipTimeListener implements TimePickerDialog.OnTimeSetListener {
	final PersonBusAddTip tip;

	PersonBusAddTipTimeListener(final PersonBusAddTip tip) {
                this.tip = tip;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Neither part is padded, so hour 8 and minute 5 show as 8:5.
		tip.timeText.setText(hourOfDay+":"+minute);
		
	}

}
