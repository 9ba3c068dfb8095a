/*
 * Drives the plan screen, opened through the main menu. Changing a station or direction spinner,
 * the time picker, the date picker or the suburban switch must each requery the list. A holiday
 * chosen in the date picker must switch the list to the holiday timetable.
 */
package org.obrerio.whatsthenexttrain;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class PlanActivityTest extends AppTestBase {

    /**
     * Launches the main screen first, then starts the plan screen through its menu item.
     */
    static PlanActivity open() throws Exception {
        return openFromMenu(launch(), R.id.action_plan);
    }

    /**
     * Clicking the view must show a support DialogFragment under the given tag; its dialog is
     * returned cast to the caller's type.
     */
    static <T> T picker(PlanActivity plan, int viewId, String tag) {
        plan.findViewById(viewId).performClick();
        idle();
        @SuppressWarnings("unchecked")
        T dialog = (T) ((DialogFragment) plan.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        return dialog;
    }

    @Test
    public void everyChoiceListsTheMatchingTrains() throws Exception {
        setLocalTime(10, 0);
        train("montebello", "roma", today(), "09:50", 0, true);
        train("montebello", "roma", today(), "10:10", 0, true);
        train("flaminio", "viterbo", today(), "10:30", 0, true);
        train("flaminio", "viterbo", today(), "11:30", 0, true);
        train("flaminio", "viterbo", today(), "12:00", 1, true);

        PlanActivity plan = open();
        // The station spinner starts at position 14, which the message below shows to be
        // Montebello, with the Roma direction.
        assertEquals(14, plan.stationSpinner.getSelectedItemPosition());
        // At 10:00 the 09:50 train has left, so only 10:10 remains.
        assertEquals(Arrays.asList("Urban 10:10"), rows(plan.trainList));
        assertEquals("Next trains from Montebello towards Roma", plan.messageView.getText().toString());

        // Station 0 with direction 1 gives Flaminio towards Viterbo, as the rows that follow show.
        plan.stationSpinner.setSelection(0);
        plan.directionSpinner.setSelection(1);
        assertEquals(Arrays.asList("Urban 10:30", "Urban 11:30", "Extraurban 12:00"), rows(plan.trainList));

        TimePickerDialog time = picker(plan, R.id.plan_time_spinner, "timePicker");
        // From 11:00, the 10:30 train drops out.
        time.updateTime(11, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("Urban 11:30", "Extraurban 12:00"), rows(plan.trainList));

        // The switch removes type 0, leaving only the type 1 train at 12:00.
        plan.suburbanSwitch.setChecked(true);
        assertEquals(Arrays.asList("Extraurban 12:00"), rows(plan.trainList));

        plan.directionSpinner.setSelection(0);
        assertEquals(Arrays.asList(), rows(plan.trainList));
        assertEquals("No more trains from Flaminio towards Roma", plan.messageView.getText().toString());

        // Written to the Viterbo direction, which is no longer shown; an unchanged message proves
        // that the earlier query stopped listening.
        train("flaminio", "viterbo", today(), "12:30", 1, true);
        idle();
        assertEquals("an earlier query's listener", "No more trains from Flaminio towards Roma", plan.messageView.getText().toString());
    }

    @Test
    public void aHolidayPickedInTheDatePickerListsTheHolidayTimetable() throws Exception {
        // Stores the date a week ahead as a holiday, with one weekday train and one holiday train.
        setLocalTime(10, 0);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 7);
        holiday(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()));
        train("montebello", "roma", NextTrain.WEEKDAY, "10:10", 0, true);
        train("montebello", "roma", NextTrain.HOLIDAY, "10:20", 1, true);

        PlanActivity plan = open();
        DatePickerDialog date = picker(plan, R.id.plan_date_spinner, "datePicker");
        // Choosing that date must list only the holiday train, whatever weekday the date falls on.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(Arrays.asList("Extraurban 10:20"), rows(plan.trainList));
    }
}
