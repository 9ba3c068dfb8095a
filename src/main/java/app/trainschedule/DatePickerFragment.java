/*
 * Shows a date picker opened on today's date and reports the picked date, formatted in the default
 * locale style, to the hosting activity. The activity is cast to DateSelectionListener when the
 * dialog is built, so it must implement that interface.
 */
package app.trainschedule;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import androidx.fragment.app.DialogFragment;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    public DateSelectionListener dateListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Throws ClassCastException if the activity doesn't implement DateSelectionListener.
        dateListener = (DateSelectionListener) getActivity();

        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // DatePicker's month is zero-based like Calendar's, so it is passed through unchanged. The
        // time of day stays at the current time and is not shown by the date format.
        c.set(year, month, day);
        String date = SimpleDateFormat.getDateInstance().format(c.getTime());

        if (dateListener != null)
            dateListener.onDateSelected(date);
    }

    public interface DateSelectionListener {
        void onDateSelected(String date);
    }
}
