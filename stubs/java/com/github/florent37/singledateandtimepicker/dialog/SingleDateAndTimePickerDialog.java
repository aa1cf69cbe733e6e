// Stand-in for florent37 SingleDateAndTimePicker (not servable here): the platform's date dialog, then its time dialog.
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class SingleDateAndTimePickerDialog {

    public interface Listener {
        void onDateSelected(Date date);
    }

    private SingleDateAndTimePickerDialog() {
    }

    public static class Builder {
        private final Context context;
        private String title;
        private Listener listener;

        /** context must be able to show dialogs (an Activity). */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Starts at the current date and time. Picking a date opens the time dialog; picking a time
         * hands the listener the combined moment. Cancelling either dialog reports nothing.
         */
        public void display() {
            final Calendar picked = Calendar.getInstance();
            DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    picked.set(year, month, dayOfMonth);
                    TimePickerDialog timeDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            picked.set(Calendar.MINUTE, minute);
                            picked.set(Calendar.SECOND, 0);
                            picked.set(Calendar.MILLISECOND, 0);
                            if (listener != null) {
                                listener.onDateSelected(picked.getTime());
                            }
                        }
                    }, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), DateFormat.is24HourFormat(context));
                    timeDialog.setTitle(title);
                    timeDialog.show();
                }
            }, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
            dateDialog.setTitle(title);
            dateDialog.show();
        }
    }
}
