/*
 * Checks the rating prompt against the launch count and first-launch time kept in the rater's
 * preferences. The prompt must appear only once both thresholds are met. Rate now must open the
 * store page, or the web page when no store activity can be started. Later must keep asking, and
 * no must stop the prompt for good.
 */
package org.obrerio.whatsthenexttrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.trainschedule.AppRaterDialog;

public class RatePromptTest extends AppTestBase {
    /**
     * One day in milliseconds, used to backdate the first launch.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    static SharedPreferences raterPrefs() {
        return AppRaterDialog.getAppRaterPrefs(RuntimeEnvironment.getApplication());
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    static AlertDialog prompt(MainActivity activity) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rate");
        // Returns null when no prompt fragment was added, which is how the tests check that the
        // prompt did not show.
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    /** As if the app had been launched before, the first time the given days ago. */
    static void launchedBefore(long launches, long daysAgo) {
        // Overwrites both counters, and the next launch adds one: launchedBefore(2, 4) makes that
        // launch the third, four days after the first.
        raterPrefs().edit().putLong("launch_count", launches)
                .putLong("first_launch", System.currentTimeMillis() - daysAgo * DAY).commit();
    }

    @Test
    public void thePromptComesOnceTheLaunchesAndDaysAreReachedAndRateNowOpensTheStore() {
        // The first two launches are below the launch threshold, so no prompt is shown.
        assertNull(prompt(launch()));
        assertNull(prompt(launch()));
        launchedBefore(2, 4);

        MainActivity activity = launch();
        // The positive button is rate now.
        click(prompt(activity), DialogInterface.BUTTON_POSITIVE);

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=org.example.whatsthenexttrain"), store.getData());
        // Once set, rate_disabled makes countLaunch return early on every later launch.
        assertTrue(raterPrefs().getBoolean("rate_disabled", false));
        assertNull(prompt(launch()));
    }

    @Test
    public void rateNowFallsBackToTheWebPage() {
        // Only a browser is registered for this intent and activity checking is on, so the store
        // intent cannot start and the dialog must use this one.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.example.whatsthenexttrain"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        launchedBefore(5, 5);

        MainActivity activity = launch();
        click(prompt(activity), DialogInterface.BUTTON_POSITIVE);

        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void laterAsksAgainAndNoNeverDoes() {
        // Five launches, but only one day since the first launch: the day threshold is not met
        // yet.
        launchedBefore(5, 1);
        assertNull("too early", prompt(launch()));

        launchedBefore(5, 5);
        // The neutral button is later: nothing is disabled, so the next launch, still past both
        // thresholds, prompts again.
        click(prompt(launch()), DialogInterface.BUTTON_NEUTRAL);
        assertFalse(raterPrefs().contains("rate_disabled"));

        // The negative button is no, and it disables the prompt just as rating does.
        click(prompt(launch()), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(raterPrefs().getBoolean("rate_disabled", false));
        assertNull(prompt(launch()));
    }
}
