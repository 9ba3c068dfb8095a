/*
 * Shows a time picker and reports the chosen time as zero-padded "HH:mm" to a listener. With
 * arguments, the start time comes from "hour" and "minute" and the listener is the serialized
 * "listener" entry, as AlarmTimeEditor passes it. Without arguments, the picker starts at the
 * current time and the hosting activity is cast to the listener. The dialog uses 12- or 24-hour
 * display according to the system setting.
 */
package app.trainschedule;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;

import androidx.fragment.app.DialogFragment;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    public TimeSelectionListener timeListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int hour, minute;

        if (getArguments() != null) {
            // A missing "hour" or "minute" key reads as 0.
            hour = getArguments().getInt("hour");
            minute = getArguments().getInt("minute");
            timeListener = (TimeSelectionListener) getArguments().get("listener");
        } else {
            Calendar c = Calendar.getInstance();
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);

            timeListener = (TimeSelectionListener) getActivity();
        }

        return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // TimePickerDialog reports hours 0–23 in either display mode, e.g. 7 and 5 become "07:05".
        String time = String.format("%02d", hour) + ":" + String.format("%02d", minute);

        if (timeListener != null)
            timeListener.onTimeChosen(view, time);
    }

    public interface TimeSelectionListener {
        void onTimeChosen(View view, String time);
    }
}
