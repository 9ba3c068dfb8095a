/*
 * Shows the settings screen by inflating the activity_settings layout, with no further behavior of
 * its own.
 */
package org.obrerio.whatsthenexttrain;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
    }
}
