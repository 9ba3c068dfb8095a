/*
 * Holds application-wide state: the holiday set and one billing manager for the donation screen. A
 * Firestore snapshot listener registered at start keeps the holiday set current. getDayType turns
 * a calendar day, or a date in the default format, into the weekday or holiday day type by
 * checking the holiday set. Until the first snapshot arrives the set is empty, so only Sundays
 * count as holidays. Default preference values and the remote config default for rating_launches
 * are set before any activity reads them.
 */
package org.obrerio.whatsthenexttrain;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.MetadataChanges;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.trainschedule.BillingManager;

/**
 * The application. At start it stores the settings' default values, sets the remote config
 * defaults and loads the holidays that, with Sundays, take the holiday timetable.
 */
public class NextTrain extends Application {
    /** The day types, path segments of the timetable queries. */
    public static final String WEEKDAY = "weekday";
    public static final String HOLIDAY = "holiday";

    /**
     * Set once the first snapshot has been applied and never cleared, so an empty set can be told
     * apart from one not yet loaded.
     */
    public static boolean holidaysLoaded;
    /** The ids of the holidays collection's documents: dates as yyyy-MM-dd. */
    public static final Set<String> holidays = new HashSet<>();

    public BillingManager billingManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // With false, defaults are written only the first time, so values the user has changed are
        // kept.
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("rating_launches", 3L));

        // The listener stays registered for the life of the process; every change to the
        // collection rebuilds the set, and metadata-only changes are excluded.
        FirebaseFirestore.getInstance().collection("holidays").addSnapshotListener(MetadataChanges.EXCLUDE,
                new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot snapshot, FirebaseFirestoreException e) {
                        // On error the snapshot is null and the previous set, with the loaded
                        // flag, is left untouched.
                        if (snapshot != null) {
                            // Cleared first so that holiday documents which were deleted drop out
                            // of the set.
                            holidays.clear();
                            for (DocumentSnapshot document : snapshot.getDocuments()) {
                                holidays.add(document.getId());
                            }
                            holidaysLoaded = true;
                        }
                    }
                });
    }

    public static String getDayType(Calendar day) {
        // Formatted with a fixed US locale so the text has exactly the yyyy-MM-dd form of the
        // holiday ids, whatever the device locale is.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        // A Sunday is always a holiday; any other day is one only if its date is a loaded id.
        if (day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || holidays.contains(date)) {
            return HOLIDAY;
        }
        return WEEKDAY;
    }

    /**
     * The day type of a date written in the default date format, as the plan screen shows it.
     */
    public static String getDayType(String date) {
        Calendar day = Calendar.getInstance();
        try {
            // Parses with the default locale's default date style, so the string must be in
            // exactly that form; a parse failure becomes an IllegalArgumentException with the
            // cause attached.
            day.setTime(SimpleDateFormat.getDateInstance().parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + date, e);
        }
        return getDayType(day);
    }

    /**
     * The billing manager of the given DonationActivity, made anew for another one.
     */
    public BillingManager getBilling(Context context) {
        // Compares by identity: the same activity reuses the manager, and any other context builds
        // a new one. The cast requires the context to be a DonationActivity.
        if (billingManager == null || billingManager.activity != context) {
            billingManager = new BillingManager((DonationActivity) context);
        }
        return billingManager;
    }
}
