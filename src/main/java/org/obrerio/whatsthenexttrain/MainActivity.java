/*
 * Shows a pager of train tabs. The number of tabs, their stations and their directions all come
 * from the default shared preferences. The tab selected at start depends on whether the hour is
 * before noon. Each creation also counts a launch toward the rating prompt. The tab adapter
 * rebuilds every page when notified, which onRestart does because the settings may have changed.
 * The menu starts the plan, settings and donation screens.
 */
package org.obrerio.whatsthenexttrain;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.trainschedule.AppRaterDialog;
import app.trainschedule.TrainListFragment;

/**
 * The launcher: a tab of next trains for each configured station and direction.
 */
public class MainActivity extends AppCompatActivity {
    public SharedPreferences preferences;
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Must be assigned before the adapter is set, because getCount and getPageTitle read this
        // field as soon as the pager lays out.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new TrainTabsAdapter());
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        // The morning tab before noon, the afternoon one after
        String shownTab = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? "pref_tab_am" : "pref_tab_pm";
        // The preference holds the tab index as a string: for example "1" selects the second tab.
        // The default values that NextTrain stores at start ensure the key is present.
        viewPager.setCurrentItem(Integer.parseInt(preferences.getString(shownTab, null)));

        // Runs on every creation, so a rotation or a recreated activity also counts as a launch.
        countLaunch();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Back from the settings, the tabs and their stations may have changed.
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public String currentTabTitle() {
        // Returns the title the tab shows, rebuilt from the preferences at call time.
        return viewPager.getAdapter().getPageTitle(viewPager.getCurrentItem()).toString();
    }

    /**
     * Counts this launch, and shows the rate prompt once the launches and days are reached.
     */
    public void countLaunch() {
        // The counters live in the rater's own preferences, apart from the settings.
        SharedPreferences appRaterPrefs = AppRaterDialog.getAppRaterPrefs(this);
        if (appRaterPrefs.getBoolean("rate_disabled", false)) {
            return;
        }
        // For example, a stored count of 2 becomes 3 here; the first launch time falls back to now
        // only when none is stored.
        long launches = appRaterPrefs.getLong("launch_count", 0) + 1;
        long firstLaunch = appRaterPrefs.getLong("first_launch", System.currentTimeMillis());
        // Both values are written on every launch, so the first launch time, once stored, never
        // changes.
        appRaterPrefs.edit().putLong("launch_count", launches).putLong("first_launch", firstLaunch).apply();
        // Both thresholds must be met, and the prompt then shows on every launch until
        // rate_disabled is set.
        if (launches >= AppRaterDialog.minLaunches
                && System.currentTimeMillis() >= firstLaunch + AppRaterDialog.ratePromptDelayMillis) {
            new AppRaterDialog().show(getSupportFragmentManager(), "rate");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item starts its screen and returns true; other ids are left to the
        // superclass.
        if (item.getItemId() == R.id.action_plan) {
            startActivity(new Intent(this, PlanActivity.class));
        } else if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (item.getItemId() == R.id.action_donate) {
            startActivity(new Intent(this, DonationActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * One TrainListFragment a tab. Every change of the data set builds the tabs anew.
     */
    public class TrainTabsAdapter extends FragmentPagerAdapter {
        /**
         * Uses the enclosing activity's support fragment manager, which is also where the tests
         * look the tab fragments up.
         */
        public TrainTabsAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public int getCount() {
            // The tab count is stored as a string: "2" gives two pages, positions 0 and 1, each
            // matching its pref_tab<N>_ keys.
            return Integer.parseInt(preferences.getString("pref_tab_to_show", null));
        }

        @Override
        public Fragment getItem(int position) {
            TrainListFragment fragment = new TrainListFragment();
            Bundle args = new Bundle();
            // The index tells the fragment which pref_tab<index>_ keys to read; AppTestBase.tab
            // matches it against tabIndex.
            args.putInt("index", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE for every page makes notifyDataSetChanged destroy and instantiate all
            // pages again, rather than keeping any as unchanged.
            return POSITION_NONE;
        }

        /**
         * The direction, then after the first space the station, as TrainAdapter's share reads it.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // Each stored preference value is found in a value array, and the same index picks the
            // display entry. For example, a direction value at index 2 of pref_direction_values
            // shows pref_direction_entries[2].
            List<String> stationValues = Arrays.asList(getResources().getStringArray(R.array.pref_station_values));
            List<String> directionValues = Arrays.asList(getResources().getStringArray(R.array.pref_direction_values));
            // tab_title receives the direction first and then the station, giving titles such as
            // "→Roma Montebello" in the tests.
            return getString(R.string.tab_title,
                    getResources().getStringArray(R.array.pref_direction_entries)[directionValues.indexOf(
                            preferences.getString("pref_tab" + position + "_direction", null))],
                    getResources().getStringArray(R.array.pref_station_entries)[stationValues.indexOf(
                            preferences.getString("pref_tab" + position + "_station", null))]);
        }
    }
}
