/*
 * Tests of the settings screen, opened before each test through the main menu. They check that
 * each summary shows its stored value. They check that the tab count enables the third tab's
 * pickers and sets how many tabs the AM and PM lists offer. They check that a station and
 * direction pair that runs no trains is switched, and that an empty delay is saved as zero. Each
 * test reads preferences from the fragment found under R.id.settings and compares summaries or the
 * values in preferences().
 */
package org.obrerio.whatsthenexttrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.EditTextPreference;
import android.preference.ListPreference;

import org.junit.Before;
import org.junit.Test;

public class SettingsTest extends AppTestBase {
    /**
     * Set again by openSettings before every test; summary and list read preferences through it.
     */
    SettingsActivityFragment settings;

    @Before
    public void openSettings() throws Exception {
        SettingsActivity activity = openFromMenu(launch(), R.id.action_settings);
        // This is the platform FragmentManager, not the support one. If no fragment is found under
        // R.id.settings, settings is null and every test fails on its first lookup.
        settings = (SettingsActivityFragment) activity.getFragmentManager().findFragmentById(R.id.settings);
    }

    /**
     * String.valueOf turns a null summary into the text "null", so a missing summary fails as a
     * plain mismatch. An unknown key still throws, since findPreference returns null for it.
     */
    String summary(String key) {
        return String.valueOf(settings.findPreference(key).getSummary());
    }

    /**
     * The cast throws ClassCastException for a key of another preference type, such as pref_delay,
     * which is an EditTextPreference.
     */
    ListPreference list(String key) {
        return (ListPreference) settings.findPreference(key);
    }

    @Test
    public void everySummaryShowsItsStoredValue() {
        // Counts show with a unit ("2 tabs", "5 trains"), while pref_delay shows its bare value.
        assertEquals("2 tabs", summary("pref_tab_to_show"));
        assertEquals("5 trains", summary("pref_items"));
        assertEquals("Tab 1", summary("pref_tab_am"));
        assertEquals("Tab 2", summary("pref_tab_pm"));
        assertEquals("0", summary("pref_delay"));
        assertEquals("Montebello", summary("pref_tab0_station"));
        assertEquals("Roma", summary("pref_tab0_direction"));
        assertEquals("Flaminio", summary("pref_tab1_station"));
        assertEquals("Viterbo", summary("pref_tab1_direction"));
        assertEquals("Viterbo", summary("pref_tab2_station"));
        assertEquals("Roma", summary("pref_tab2_direction"));
    }

    @Test
    public void theTabCountSwitchesTheThirdTabAndTheAmPmLists() {
        // With two tabs, the third tab's station picker is disabled and the AM list offers only
        // two tabs.
        assertFalse(settings.findPreference("pref_tab2_station").isEnabled());
        assertEquals(2, list("pref_tab_am").getEntries().length);

        // The summary, the third tab's enabled state and both AM and PM lists must follow the new
        // value at once, without reopening the screen.
        list("pref_tab_to_show").setValue("3");
        assertEquals("3 tabs", summary("pref_tab_to_show"));
        assertTrue(settings.findPreference("pref_tab2_station").isEnabled());
        assertEquals(3, list("pref_tab_am").getEntries().length);
        // The PM list is checked by its entry values, so entries and values must grow together.
        assertEquals(3, list("pref_tab_pm").getEntryValues().length);

        // Going back to two tabs must also shrink the lists and disable the third tab again.
        list("pref_tab_to_show").setValue("2");
        assertFalse(settings.findPreference("pref_tab2_station").isEnabled());
        assertEquals(2, list("pref_tab_pm").getEntries().length);
    }

    @Test
    public void aStationAndDirectionPairThatRunsNoTrainsIsTurned() {
        // Stored values are lower-case keys and summaries show capitalised entries. Picking
        // Flaminio changes the stored direction of the first tab from roma to viterbo.
        list("pref_tab0_station").setValue("flaminio");
        assertEquals("viterbo", preferences().getString("pref_tab0_direction", null));
        assertEquals("Viterbo", summary("pref_tab0_direction"));
        assertEquals("Flaminio", summary("pref_tab0_station"));

        // Viterbo as station turns the direction back to roma.
        list("pref_tab0_station").setValue("viterbo");
        assertEquals("roma", preferences().getString("pref_tab0_direction", null));
        assertEquals("Roma", summary("pref_tab0_direction"));

        // A direction chosen directly is corrected too: viterbo from the station Viterbo ends with
        // roma stored.
        list("pref_tab0_direction").setValue("viterbo");
        assertEquals("roma", preferences().getString("pref_tab0_direction", null));
    }

    @Test
    public void anEmptyDelayIsStoredAsZero() {
        ((EditTextPreference) settings.findPreference("pref_delay")).setText("");
        // The empty text is stored as "0", not as an empty string, and the summary shows 0 as
        // well.
        assertEquals("0", preferences().getString("pref_delay", null));
        assertEquals("0", summary("pref_delay"));
    }
}
