/*
 * Shows the app's preferences and keeps each list or text preference's summary equal to the
 * readable form of its stored value. onCreate loads the screen from the settings resource, fills
 * every summary from the default shared preferences and registers the fragment as their change
 * listener, which onDestroy removes. On each change, the listener refreshes the summary for that
 * key and enforces a few rules: value 2 or 3 of pref_tab_to_show switches the tab2 category and
 * the am/pm lists, an empty delay becomes "0", and certain station and direction pairs of a tab
 * have their direction rewritten. Those rewrites are saved with apply, which fires the listener
 * again for the rewritten key, and that second call updates the key's summary.
 */
package org.obrerio.whatsthenexttrain;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

public class SettingsActivityFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.settings);

        // This is the default preferences file, the same one PlanActivity reads pref_items from.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
        sharedPref.registerOnSharedPreferenceChangeListener(this);

        ListPreference pref_tabs = (ListPreference) findPreference("pref_tab_to_show");
        String[] tab_names = getResources().getStringArray(R.array.pref_tab_to_show_entries);
        // The summary is the entry at the stored value's index within the preference's own values;
        // findIndexOfValue returns -1 when the stored value is not among them.
        pref_tabs.setSummary(tab_names[pref_tabs.findIndexOfValue(sharedPref.getString("pref_tab_to_show", null))]);

        // With stored value 2, the tab2 category is disabled and both am/pm lists take the
        // pref_am_pm_2 arrays, as the change handler does, so the screen opens in the state the
        // last change left it in.
        if (Integer.parseInt(sharedPref.getString("pref_tab_to_show", null)) == 2) {
            PreferenceCategory pref_tab2_settings = (PreferenceCategory) findPreference("pref_tab2_settings");
            pref_tab2_settings.setEnabled(false);
            ListPreference pref_am = (ListPreference) findPreference("pref_tab_am");
            pref_am.setEntries(R.array.pref_am_pm_2entries);
            pref_am.setEntryValues(R.array.pref_am_pm_2values);
            ListPreference pref_pm = (ListPreference) findPreference("pref_tab_pm");
            pref_pm.setEntries(R.array.pref_am_pm_2entries);
            pref_pm.setEntryValues(R.array.pref_am_pm_2values);
        }

        ListPreference pref_items_to_show = (ListPreference) findPreference("pref_items");
        String[] items_to_show = getResources().getStringArray(R.array.pref_items_to_show_entries);
        pref_items_to_show.setSummary(items_to_show[pref_items_to_show.findIndexOfValue(sharedPref.getString("pref_items", null))]);

        // The am/pm summaries come from pref_am_pm_entries, indexed by the value's position in the
        // list's current entry values, which after the value-2 swap are pref_am_pm_2values.
        ListPreference pref_am = (ListPreference) findPreference("pref_tab_am");
        String[] am_pm_summ = getResources().getStringArray(R.array.pref_am_pm_entries);
        int index = pref_am.findIndexOfValue(sharedPref.getString("pref_tab_am", null));
        // These two summaries are set only when the stored value is found, since the lists may
        // have been switched to another value set just above.
        if (index != -1)
            pref_am.setSummary(am_pm_summ[index]);

        ListPreference pref_pm = (ListPreference) findPreference("pref_tab_pm");
        index = pref_pm.findIndexOfValue(sharedPref.getString("pref_tab_pm", null));
        if (index != -1)
            pref_pm.setSummary(am_pm_summ[index]);

        EditTextPreference pref_delay = (EditTextPreference) findPreference("pref_delay");
        // The delay is free text, so the stored value itself serves as the summary.
        pref_delay.setSummary(sharedPref.getString("pref_delay", null));

        ListPreference pref_tab0_station = (ListPreference) findPreference("pref_tab0_station");
        String[] station_names = getResources().getStringArray(R.array.pref_station_entries);
        // The station and direction summaries for tabs 0, 1 and 2 share the same two name arrays.
        pref_tab0_station.setSummary(station_names[pref_tab0_station.findIndexOfValue(sharedPref.getString("pref_tab0_station", null))]);
        ListPreference pref_tab0_direction = (ListPreference) findPreference("pref_tab0_direction");
        String[] direction_names = getResources().getStringArray(R.array.pref_direction_entries);
        pref_tab0_direction.setSummary(direction_names[pref_tab0_direction.findIndexOfValue(sharedPref.getString("pref_tab0_direction", null))]);

        ListPreference pref_tab1_station = (ListPreference) findPreference("pref_tab1_station");
        pref_tab1_station.setSummary(station_names[pref_tab1_station.findIndexOfValue(sharedPref.getString("pref_tab1_station", null))]);
        ListPreference pref_tab1_direction = (ListPreference) findPreference("pref_tab1_direction");
        pref_tab1_direction.setSummary(direction_names[pref_tab1_direction.findIndexOfValue(sharedPref.getString("pref_tab1_direction", null))]);

        ListPreference pref_tab2_station = (ListPreference) findPreference("pref_tab2_station");
        pref_tab2_station.setSummary(station_names[pref_tab2_station.findIndexOfValue(sharedPref.getString("pref_tab2_station", null))]);
        ListPreference pref_tab2_direction = (ListPreference) findPreference("pref_tab2_direction");
        pref_tab2_direction.setSummary(direction_names[pref_tab2_direction.findIndexOfValue(sharedPref.getString("pref_tab2_direction", null))]);
    }

    @Override
    public void onDestroy() {
        // Uses the same default preferences as onCreate, so the registration made there is the one
        // removed.
        PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).unregisterOnSharedPreferenceChangeListener(this);

        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys are compared exactly and the patterns below do not overlap, so one call runs at
        // most one of these blocks.
        if ("pref_tab_to_show".equals(key)) {
            Preference pref = findPreference(key);
            String[] tab_names = getResources().getStringArray(R.array.pref_tab_to_show_entries);
            ((ListPreference) pref).setSummary(tab_names[((ListPreference) pref).findIndexOfValue(sharedPreferences.getString(key, null))]);

            // Only values 2 and 3 change the tab2 category and the am/pm lists; any other value
            // updates the summary alone.
            if (Integer.parseInt(sharedPreferences.getString("pref_tab_to_show", null)) == 2) {
                PreferenceCategory pref_tab2_settings = (PreferenceCategory) findPreference("pref_tab2_settings");
                pref_tab2_settings.setEnabled(false);
                ListPreference pref_am = (ListPreference) findPreference("pref_tab_am");
                pref_am.setEntries(R.array.pref_am_pm_2entries);
                pref_am.setEntryValues(R.array.pref_am_pm_2values);
                ListPreference pref_pm = (ListPreference) findPreference("pref_tab_pm");
                pref_pm.setEntries(R.array.pref_am_pm_2entries);
                pref_pm.setEntryValues(R.array.pref_am_pm_2values);
            } else if (Integer.parseInt(sharedPreferences.getString("pref_tab_to_show", null)) == 3) {
                PreferenceCategory pref_tab2_settings = (PreferenceCategory) findPreference("pref_tab2_settings");
                pref_tab2_settings.setEnabled(true);
                ListPreference pref_am = (ListPreference) findPreference("pref_tab_am");
                pref_am.setEntries(R.array.pref_am_pm_entries);
                pref_am.setEntryValues(R.array.pref_am_pm_values);
                ListPreference pref_pm = (ListPreference) findPreference("pref_tab_pm");
                pref_pm.setEntries(R.array.pref_am_pm_entries);
                pref_pm.setEntryValues(R.array.pref_am_pm_values);
            }
        }

        if ("pref_items".equals(key)) {
            Preference pref = findPreference(key);
            String[] items_to_show = getResources().getStringArray(R.array.pref_items_to_show_entries);
            ((ListPreference) pref).setSummary(items_to_show[((ListPreference) pref).findIndexOfValue(sharedPreferences.getString(key, null))]);
        }

        if ("pref_tab_am".equals(key)) {
            Preference pref = findPreference(key);
            // The summary is taken from pref_am_pm_entries by the index of the new value in the
            // list's current entry values.
            String[] am_pm_summ = getResources().getStringArray(R.array.pref_am_pm_entries);
            ((ListPreference) pref).setSummary(am_pm_summ[((ListPreference) pref).findIndexOfValue(sharedPreferences.getString(key, null))]);
        }

        if ("pref_tab_pm".equals(key)) {
            Preference pref = findPreference(key);
            String[] am_pm_summ = getResources().getStringArray(R.array.pref_am_pm_entries);
            ((ListPreference) pref).setSummary(am_pm_summ[((ListPreference) pref).findIndexOfValue(sharedPreferences.getString(key, null))]);
        }

        if ("pref_delay".equals(key)) {
            // An emptied delay is stored as "0". Because apply updates the in-memory value at
            // once, the getString below already returns "0", and the callback this write triggers
            // finds a non-empty value and only resets the summary.
            if ("".equals(sharedPreferences.getString(key, null))) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(key, "0");
                editor.apply();
            }
            Preference pref = findPreference(key);
            ((EditTextPreference) pref).setSummary(sharedPreferences.getString(key, null));
        }

        // Matches keys with a single digit between pref_tab and _station, such as
        // pref_tab1_station; pref_tab_am has no digit and does not match.
        if (key.matches("pref_tab\\d_station")) {
            // Stripping every non-digit leaves the tab number: "pref_tab2_station" becomes "2", so
            // the partner key is pref_tab2_direction.
            int tab = Integer.parseInt(key.replaceAll("\\D+", ""));
            // Station flaminio with direction roma turns the direction to viterbo, and station
            // viterbo with direction viterbo turns it to roma; all other pairs are left as they
            // are.
            if ("flaminio".equals(sharedPreferences.getString(key, null)) &&
                    "roma".equals(sharedPreferences.getString("pref_tab" + tab + "_direction", null))) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Writing the partner key fires this listener again for pref_tab<n>_direction,
                // where the new pair matches neither rule and only the direction summary is
                // refreshed.
                editor.putString("pref_tab" + tab + "_direction", "viterbo");
                editor.apply();
            } else if ("viterbo".equals(sharedPreferences.getString(key, null)) &&
                    "viterbo".equals(sharedPreferences.getString("pref_tab" + tab + "_direction", null))) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("pref_tab" + tab + "_direction", "roma");
                editor.apply();
            }

            Preference pref = findPreference(key);
            String[] station_names = getResources().getStringArray(R.array.pref_station_entries);
            ((ListPreference) pref).setSummary(station_names[((ListPreference) pref).findIndexOfValue(sharedPreferences.getString(key, null))]);
        }

        if (key.matches("pref_tab\\d_direction")) {
            int tab = Integer.parseInt(key.replaceAll("\\D+", ""));
            // Applies the same two pair rules as for stations, but rewrites the direction being
            // changed, e.g. choosing roma while the tab's station is flaminio stores viterbo
            // instead.
            if ("flaminio".equals(sharedPreferences.getString("pref_tab" + tab + "_station", null)) &&
                    "roma".equals(sharedPreferences.getString(key, null))) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // This write fires the listener once more for the same key, where viterbo no
                // longer matches a rule and only the summary is set.
                editor.putString(key, "viterbo");
                editor.apply();
            } else if ("viterbo".equals(sharedPreferences.getString("pref_tab" + tab + "_station", null)) &&
                    "viterbo".equals(sharedPreferences.getString(key, null))) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(key, "roma");
                editor.apply();
            }

            Preference pref = findPreference(key);
            String[] direction_names = getResources().getStringArray(R.array.pref_direction_entries);
            ((ListPreference) pref).setSummary(direction_names[((ListPreference) pref).findIndexOfValue(sharedPreferences.getString(key, null))]);
        }
    }
}
