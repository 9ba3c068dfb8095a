/*
 * Lets the user change a reminder time shown in a row and schedules an exact alarm for the new
 * time. onClick reads the row's "HH:MM" text, then shows a TimePickerFragment with that hour and
 * minute. It also passes this object as the picker's listener, which is why the class is
 * Serializable. The picker calls onTimeChosen with the chosen "HH:MM" string. That method sets
 * today's calendar to that time, registers a wake-up broadcast to AlarmReceiver and shows a
 * confirmation snackbar. The host must be MainActivity or PlanActivity, because any other context
 * fails the cast in the else branch.
 */
package app.trainschedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import java.io.Serializable;
import java.util.Calendar;

import org.obrerio.whatsthenexttrain.AlarmReceiver;
import org.obrerio.whatsthenexttrain.MainActivity;
import org.obrerio.whatsthenexttrain.PlanActivity;
import org.obrerio.whatsthenexttrain.R;

import androidx.appcompat.app.AppCompatActivity;

public class AlarmTimeEditor implements View.OnClickListener, TimePickerFragment.TimeSelectionListener, Serializable {
    @Override
    public void onClick(View view) {
        Context context;
        {
            // The clicked view sits two levels below the reminder row, so the row is reached
            // through parent of parent.
            RelativeLayout reminderRow = (RelativeLayout) view.getParent().getParent();
            TextView timeView = reminderRow.findViewById(R.id.content);
            // The text must be two integers around a colon, e.g. "07:30" gives hour 7 and minute
            // 30. A part that isn't a number makes parseInt throw, and text without a colon leaves
            // no second element.
            String[] timeSplit = timeView.getText().toString().split(":");

            context = view.getContext();
            TimePickerFragment timePicker = new TimePickerFragment();

            Bundle args = new Bundle();
            args.putInt("hour", Integer.parseInt(timeSplit[0]));
            args.putInt("minute", Integer.parseInt(timeSplit[1]));
            args.putSerializable("listener", this);

            timePicker.setArguments(args);
            if (context instanceof MainActivity) {
                timePicker.show(((MainActivity) context).getSupportFragmentManager(), "timePicker");
            } else {
                timePicker.show(((PlanActivity) context).getSupportFragmentManager(), "timePicker");
            }
        }
    }

    @Override
    public void onTimeChosen(View view, String time) {
        Context context;

        String[] reminderTimeSplit = time.split(":");

        // The view's context is expected to be a ContextThemeWrapper directly around the activity,
        // and getBaseContext unwraps that one level.
        context = ((ContextThemeWrapper) view.getContext()).getBaseContext();
        AppCompatActivity activity;
        if (context instanceof MainActivity) {
            activity = (MainActivity) context;
        } else {
            activity = (PlanActivity) context;
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent alarmIntent = new Intent(context, AlarmReceiver.class);

        // A fixed request code of 100 with FLAG_UPDATE_CURRENT yields the same PendingIntent on
        // every call, so a new time replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Only hour and minute are replaced; the date stays today and seconds stay at the current
        // value. Choosing 07:30 at 18:00 gives a trigger time already past, which AlarmManager
        // fires right away.
        Calendar alarmCalendar = Calendar.getInstance();
        alarmCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(reminderTimeSplit[0]));
        alarmCalendar.set(Calendar.MINUTE, Integer.parseInt(reminderTimeSplit[1]));

        // If the service is unavailable no alarm is set, but the snackbar below still reports the
        // time.
        if (alarmManager != null) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), pendingIntent);
        }

        Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.card_view),
                activity.getString(R.string.notification_snack, time),
                Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
