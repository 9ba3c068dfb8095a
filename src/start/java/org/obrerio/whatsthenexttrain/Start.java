/*
 * Runs under the Robolectric test runner to show the app with sample data. It writes each line of
 * the sample timetable file into the database, as a holiday or as a train. It then starts the
 * activity named by the package's launch intent and prints every tab: its title, its message and
 * its rows. The selected tab is printed in brackets. A train line holds station, direction, day
 * type, time and type, separated by spaces; lines starting with # are skipped.
 */
package org.obrerio.whatsthenexttrain;

import android.content.Intent;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import app.trainschedule.TrainListFragment;

/**
 * The start, not a test: fills the Firestore stand-in from stubs/sample-timetable.txt, launches the
 * manifest's launcher activity under Robolectric, the app's host, and prints what the main screen
 * shows. Run it with: mvn -q test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        for (String line : Files.readAllLines(Paths.get("stubs/sample-timetable.txt"))) {
            String[] fields = line.split(" ");
            // Checked before the comment test, so a holiday line is never read as a train; train
            // lines need all five fields.
            if (fields[0].equals("holiday")) {
                AppTestBase.holiday(fields[1]);
            } else if (!line.startsWith("#")) {
                // Every sample train is stored as enabled.
                AppTestBase.train(fields[0], fields[1], fields[2], fields[3], Integer.parseInt(fields[4]), true);
            }
        }

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent's class must be MainActivity or a subclass of it, otherwise asSubclass
        // throws.
        MainActivity activity = (MainActivity) Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(MainActivity.class), launcher).setup().get();
        // Lets the queued database callbacks run so the tabs have their rows before anything is
        // printed.
        AppTestBase.idle();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TrainListFragment tab = AppTestBase.tab(activity, i);
            // For example, the selected tab prints as "[→Roma Montebello]", followed by its
            // message on an indented line.
            System.out.println((tabs.getSelectedTabPosition() == i ? "[" + tabs.getTabAt(i).getText() + "]" : tabs.getTabAt(i).getText())
                    + "\n  " + tab.messageView.getText());
            for (String row : AppTestBase.rows(tab.recyclerView)) {
                System.out.println("  " + row);
            }
        }
    }
}
