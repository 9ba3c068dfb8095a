/*
 * Exercises the main screen with trains written for today's day type at a fixed local time. It
 * checks the tab titles and their order, which trains are listed and how they are shown. It also
 * checks the delay, item limit and suburban-only preferences, and the choice of the afternoon tab.
 * Finally it checks that a resumed tab ignores its old query, and how Sundays and holidays pick
 * the day type.
 */
package org.obrerio.whatsthenexttrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class MainScreenTest extends AppTestBase {

    @Test
    public void eachTabListsTheNextTrainsOfItsStationAndDirection() {
        // At 10:00, the 09:30 train has already left and must not be listed.
        setLocalTime(10, 0);
        train("montebello", "roma", today(), "09:30", 1, true);
        train("montebello", "roma", today(), "11:00", 2, true);
        train("montebello", "roma", today(), "10:20", 0, true);
        train("montebello", "roma", today(), "10:40", 1, true);
        // Disabled, so the 10:50 train is left out even though it is still to come.
        train("montebello", "roma", today(), "10:50", 1, false);
        train("flaminio", "viterbo", today(), "10:30", 1, true);

        MainActivity activity = launch();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("→Roma Montebello", tabs.getTabAt(0).getText().toString());
        assertEquals("→Viterbo Flaminio", tabs.getTabAt(1).getText().toString());
        assertEquals("→Roma Montebello", activity.currentTabTitle());
        // Listed by time, with types 0, 1 and 2 shown as Urban, Extraurban and Bus; 09:30 and the
        // disabled 10:50 are absent.
        assertEquals(Arrays.asList("Urban 10:20", "Extraurban 10:40", "Bus 11:00"), rows(tab(activity, 0).recyclerView));
        assertEquals("Next trains from Montebello towards Roma", tab(activity, 0).messageView.getText().toString());
        assertEquals(Arrays.asList("Extraurban 10:30"), rows(tab(activity, 1).recyclerView));
        assertTrue(NextTrain.holidaysLoaded);
        assertEquals(View.VISIBLE, tab(activity, 0).adView.getVisibility());
    }

    @Test
    public void delaySuburbanSwitchLimitAndEmptyResultShapeTheLists() {
        setLocalTime(15, 0);
        // A 30-minute delay from 15:00 drops 15:20. The suburban switch on tab 0 drops the type 0
        // train at 15:35. Three items keep 15:40 to 15:50 and cut 15:55.
        preferences().edit().putString("pref_delay", "30").putString("pref_items", "3")
                .putBoolean("pref_tab0_only_suburbans", true).commit();
        train("montebello", "roma", today(), "15:20", 1, true);
        train("montebello", "roma", today(), "15:35", 0, true);
        for (String time : new String[] {"15:40", "15:45", "15:50", "15:55"}) {
            train("montebello", "roma", today(), time, 1, true);
        }

        MainActivity activity = launch();

        // At 15:00 the afternoon key applies, and it selects tab 1.
        assertEquals("the afternoon tab", "→Viterbo Flaminio", activity.currentTabTitle());
        assertEquals(Arrays.asList("Extraurban 15:40", "Extraurban 15:45", "Extraurban 15:50"), rows(tab(activity, 0).recyclerView));
        // No trains were written for Flaminio, so that list is empty and its message says there
        // are no more trains.
        assertEquals(Arrays.asList(), rows(tab(activity, 1).recyclerView));
        assertEquals("No more trains from Flaminio towards Viterbo", tab(activity, 1).messageView.getText().toString());
    }

    @Test
    public void aResumedTabNoLongerHearsTheQueryItReplaced() {
        setLocalTime(10, 0);
        train("montebello", "roma", today(), "10:20", 0, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();

        // A new delay followed by pause and resume makes the tab query again, now from 10:30
        // onward.
        preferences().edit().putString("pref_delay", "30").commit();
        controller.pause().resume();
        idle();
        // The first query, which had no delay, would list this 10:25 train; the unchanged message
        // proves its listener was dropped.
        train("montebello", "roma", today(), "10:25", 0, true);
        idle();

        assertEquals("No more trains from Montebello towards Roma", tab(controller.get(), 0).messageView.getText().toString());
    }

    @Test
    public void sundaysAndLoadedHolidaysTakeTheHolidayTimetable() {
        // Idled so that the app's snapshot listener loads the holiday before getDayType is asked.
        holiday("2026-12-08");
        idle();

        assertEquals(NextTrain.HOLIDAY, NextTrain.getDayType(new GregorianCalendar(2026, Calendar.DECEMBER, 8)));
        // This date is a Sunday with no holiday entry, and the next assertion's date is a plain
        // Saturday.
        assertEquals(NextTrain.HOLIDAY, NextTrain.getDayType(new GregorianCalendar(2026, Calendar.DECEMBER, 13)));
        assertEquals(NextTrain.WEEKDAY, NextTrain.getDayType(new GregorianCalendar(2026, Calendar.DECEMBER, 12)));
    }
}
