/*
 * Gives every test an empty database before it runs and restores the default time zone after it.
 * Static helpers let the tests write trains and holidays, shift the local clock and launch
 * screens. Other helpers advance the main looper and read rows back. App callbacks run on the main
 * looper, so every helper that reads a result idles it first.
 */
package org.obrerio.whatsthenexttrain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.trainschedule.TrainListFragment;

/**
 * Runs the app under Robolectric on the in-memory database, with helpers to fill its timetable,
 * set the local clock and read what a screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Captured when the test instance is created, before any setLocalTime call, so restoreTimeZone
     * can undo the shift.
     */
    private final TimeZone timeZone = TimeZone.getDefault();

    @Before
    public void emptyDatabase() {
        // Runs before each test so that trains and holidays written by earlier tests are gone.
        FirebaseFirestore.getInstance().clearPersistence();
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(timeZone);
    }

    /**
     * Writes one train under stations/<station>/directions/<direction>/frequency/<dayType>/trains
     * with the id time-type, for example "10:40-1". The same time and type overwrite the earlier
     * document; delay is always 0 and type is stored as a long.
     */
    static void train(String station, String direction, String dayType, String time, int type, boolean enabled) {
        Map<String, Object> data = new HashMap<>();
        data.put("time", time);
        data.put("type", (long) type);
        data.put("delay", 0L);
        data.put("enabled", enabled);
        FirebaseFirestore.getInstance()
                .collection("stations/" + station + "/directions/" + direction + "/frequency/" + dayType + "/trains")
                .document(time + "-" + type).set(data);
    }

    static void holiday(String date) {
        // The holiday is only the document id, in yyyy-MM-dd form; the body is empty.
        FirebaseFirestore.getInstance().collection("holidays").document(date).set(new HashMap<String, Object>());
    }

    /** Moves the default time zone so that the local time is now hour:minute. */
    static void setLocalTime(int hour, int minute) {
        long day = 24L * 60 * 60 * 1000;
        // Takes the wanted time of day in milliseconds minus the current instant, wrapped into one
        // day. For example, at 08:00 UTC with 10:00 wanted, the offset is plus two hours.
        long offset = Math.floorMod((hour * 60L + minute) * 60 * 1000 - Calendar.getInstance().getTimeInMillis(), day);
        // An offset over half a day is taken as negative, keeping the zone within twelve hours
        // either side; for example, 22 hours becomes minus 2.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Test"));
    }

    static String today() {
        // Uses the shifted default time zone, so call setLocalTime first; trains are then stored
        // under the day type the app will ask for.
        return NextTrain.getDayType(Calendar.getInstance());
    }

    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        // Advances the main looper's clock by one second so that pending posts and database
        // callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Each shown row as its type and time, as "Extraurban 10:40". */
    static List<String> rows(RecyclerView list) {
        // Idles first so the list shows the latest results; only the rows currently laid out as
        // children are read.
        idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.type)).getText() + " " + ((TextView) row.findViewById(R.id.content)).getText());
        }
        return rows;
    }

    static TrainListFragment tab(MainActivity activity, int index) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Matches on the fragment's tabIndex, not on the pager position; a tab whose fragment
            // has not been created fails with AssertionError.
            if (fragment instanceof TrainListFragment && ((TrainListFragment) fragment).tabIndex == index) {
                return (TrainListFragment) fragment;
            }
        }
        throw new AssertionError("no tab " + index);
    }

    static MainActivity launch() {
        // setup runs create, start and resume; idling afterwards lets the first queries answer.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Picks the menu item and starts the activity that it asks for. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openFromMenu(MainActivity main, int itemId) throws ClassNotFoundException {
        // Robolectric records the started intent instead of opening the activity, so the activity
        // is built here from the intent's component class with that same intent.
        shadowOf(main).clickMenuItem(itemId);
        Intent intent = shadowOf(main).getNextStartedActivity();
        T activity = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        idle();
        return activity;
    }
}
