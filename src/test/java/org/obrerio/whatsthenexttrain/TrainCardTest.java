/*
 * Tests of one train card in the first tab of the main screen. A tap toggles the card's button
 * row, and Share starts a chooser whose text names the time and the station. Notify opens a time
 * picker; confirming it schedules an exact alarm for today, and that alarm's broadcast posts a
 * notification. Each test starts at a local time of 10:00 with a single train at 10:20 from
 * Montebello toward Roma, so the card under test is the recycler view's first child. Robolectric
 * shadows are used to read started activities, alarms and notifications, and idle() is called
 * before effects are checked.
 */
package org.obrerio.whatsthenexttrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

public class TrainCardTest extends AppTestBase {
    MainActivity activity;
    View card;

    @Before
    public void launchWithOneTrain() {
        setLocalTime(10, 0);
        // The train is seeded before launch(), so the first tab already lists it when the activity
        // starts.
        train("montebello", "roma", today(), "10:20", 1, true);
        activity = launch();
        // If the list has no child laid out when launch returns, card is null and every test
        // fails.
        card = tab(activity, 0).recyclerView.getChildAt(0);
    }

    @Test
    public void aTapExpandsTheCardAndASecondCollapsesIt() {
        // The first tap shows the buttons row and the second hides it as GONE, not INVISIBLE.
        card.performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.buttons_card).getVisibility());
        card.performClick();
        assertEquals(View.GONE, card.findViewById(R.id.buttons_card).getVisibility());
    }

    @Test
    public void shareStartsAChooserWithTheTrainAndStation() {
        card.performClick();
        card.findViewById(R.id.button_share).performClick();

        // getNextStartedActivity takes the intent off Robolectric's queue, so a second call would
        // not return the same chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is carried inside the chooser under EXTRA_INTENT. Its text uses the
        // display name Montebello and the seeded 10:20 time.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Extraurban train at 10:20 from Montebello", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void notifySetsAnExactAlarmWhoseBroadcastPostsTheReminder() throws Exception {
        card.performClick();
        card.findViewById(R.id.button_notify).performClick();
        idle();
        // The picker is a dialog fragment tagged "timePicker", and it exists only after the idle()
        // above has run the queued transaction.
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("timePicker");
        TimePickerDialog dialog = (TimePickerDialog) picker.getDialog();
        // 10:15 is after the 10:00 clock and before the 10:20 departure, so the alarm falls later
        // the same day.
        dialog.updateTime(10, 15);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // A zero window length is read as exact; an alarm the system may shift within a window
        // would have a positive length.
        assertEquals("exact", 0, alarm.getWindowLengthMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Only the day of year and the minutes since midnight are compared, so seconds and
        // milliseconds do not matter. 10 * 60 + 15 = 615.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(10 * 60 + 15, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        // The confirmation must be a TextView in the activity's own window whose text is exactly
        // this string.
        assertNotNull(findText(activity.getWindow().getDecorView(), "Reminder set for 10:15"));

        // Sending the alarm's PendingIntent delivers the broadcast it holds, as the alarm would
        // when it fires. The notification is posted once idle() has run.
        alarm.operation.send();
        idle();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // Exactly one notification must exist, titled "Your train".
        assertEquals("Your train", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
    }

    /**
     * Depth-first search that checks each view before its children, in child order. It returns the
     * first TextView whose text equals text exactly, or null when none matches.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
