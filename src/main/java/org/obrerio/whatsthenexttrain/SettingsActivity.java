package org.obrerio.whatsthenexttrain;

import android.os.Bundle;

import b.b.k.l;

/**
 * Only sets the settings layout.
 */
public class SettingsActivity extends l {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
    }
}
