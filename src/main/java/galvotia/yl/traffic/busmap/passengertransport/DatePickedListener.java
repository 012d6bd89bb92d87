/*
 * Receives the date chosen in a DatePickerDialog and writes it as year-month-day into the static
 * date view of LongBusView, padding month and day to two digits.
 */
package galvotia.yl.traffic.busmap.passengertransport;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * The listener for date picking.
 * 
 * <p> 日期选择监听器
 */
class DatePickedListener implements DatePickerDialog.OnDateSetListener {

	private final LongBusView owner;

	DatePickedListener(LongBusView _owner) {
		this.owner = _owner;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// DatePicker months start at zero, so one is added: month index 2 is shown as 03, and a
		// day of 5 is shown as 05.
		if ((monthOfYear + 1) < 10) {
			LongBusView.dateView.setText(year + "-0" + (monthOfYear + 1) + "-" + (dayOfMonth < 10 ? "0" : "") + dayOfMonth);
		} else {
			LongBusView.dateView.setText(year + "-" + (monthOfYear + 1) + "-" + (dayOfMonth < 10 ? "0" : "") + dayOfMonth);
		}
	}

}
