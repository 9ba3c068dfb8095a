/*
 * Shows one tab's upcoming trains for the station and direction stored in default preferences
 * under that tab's index. onCreate reads the tab index and the label arrays. onCreateView finds
 * the views and loads a banner ad only when NextTrain.holidaysLoaded is true. Every onResume calls
 * refreshTrains, which queries Firestore for enabled trains from now onward. One snapshot listener
 * on that query drives the status line, while a FirestoreArray on the same query feeds a
 * TrainAdapter tied to the fragment's lifecycle. preferences and timeFormat are static, so all
 * instances share them.
 */
package app.trainschedule;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.ClassSnapshotParser;
import com.firebase.ui.firestore.FirestoreArray;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.MetadataChanges;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.obrerio.whatsthenexttrain.NextTrain;
import org.obrerio.whatsthenexttrain.R;
import org.obrerio.whatsthenexttrain.TrainAdapter;

public class TrainListFragment extends Fragment{
    /**
     * Static and reassigned by each onCreateView; every tab reads the same default preferences,
     * told apart only by tabIndex in the key.
     */
    public static SharedPreferences preferences;

    public List<String> stationValues;
    public String[] stationNames;

    public List<String> directionValues;
    public String[] directionNames;

    /**
     * "HH:mm" is 24-hour and zero-padded, so string comparison in the query matches time order,
     * e.g. "09:05" sorts before "10:00".
     */
    public static SimpleDateFormat timeFormat;

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView messageView;
    public AdView adView;
    /**
     * Stays null without arguments, in which case the preference keys are built with the text
     * "null".
     */
    public Integer tabIndex;
    /** The message listener of the latest refresh, removed on pause; onResume refreshes again. */
    public ListenerRegistration messageListener;

    @Override
    public void onPause() {
        // Stops status updates while paused; onResume calls refreshTrains, which attaches a new
        // listener.
        if (messageListener != null) {
            messageListener.remove();
        }
        if (adView != null) {
            // The ad is paused while holidaysLoaded is true and destroyed otherwise.
            if (NextTrain.holidaysLoaded) {
                adView.pause();
            } else {
                adView.destroy();
            }
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume recomputes the start time from the current clock and replaces
        // the listener removed in onPause.
        refreshTrains();

        if (adView != null) {
            if (NextTrain.holidaysLoaded) {
                adView.resume();
            } else {
                adView.destroy();
            }
        }
    }

    public void refreshTrains() {
        // Resources, preferences and views are only used while the fragment is attached.
        if (isAdded()) {
            progressBar.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);

            // The "pref_delay" minutes shift the search start, e.g. at 08:50 with "15" trains from
            // 09:05 are queried. The day type is taken from the shifted time, so a shift past
            // midnight uses the next day. A value that isn't a number makes parseInt throw.
            Calendar delayedTime = Calendar.getInstance();
            delayedTime.add(Calendar.MINUTE, Integer.parseInt(Objects.requireNonNull(
                    preferences.getString("pref_delay", "0"))));

            // Query the trains stored in cloud firestore
            Query query = FirebaseFirestore.getInstance()
                    .collection("stations/" + preferences
                            .getString("pref_tab" + tabIndex + "_station",null) +
                            "/directions/" + preferences
                            .getString("pref_tab" + tabIndex + "_direction",null) +
                            "/frequency/" + NextTrain.getDayType(delayedTime) + "/trains")
                    .whereEqualTo("enabled", true)
                    .whereGreaterThanOrEqualTo("time", timeFormat.format(delayedTime.getTime()));

            // We include only suburban trains if requested in preferences
            if (preferences.getBoolean("pref_tab" + tabIndex + "_only_suburbans", false)) {
                // Type 1 is EXTRAURBANO.
                query = query.whereEqualTo("type", Train.EXTRAURBANO);
            }

            // Use the latest pref for how many items to display
            query = query.orderBy("time")
                    .limit(Integer.parseInt(Objects.requireNonNull(preferences.getString("pref_items", "3"))));

            EventListener<QuerySnapshot> listener = new EventListener<QuerySnapshot>() {
                @Override
                public void onEvent(QuerySnapshot snapshot, FirebaseFirestoreException e) {
                    // Snapshots can arrive after the fragment detaches, when getString would fail,
                    // so they are ignored then.
                    if (isAdded()) {
                        progressBar.setVisibility(View.GONE);
                        messageView.setVisibility(View.VISIBLE);

                        // A failed query shows its error; a null snapshot without one is shown the
                        // same way as an empty result.
                        if (e != null) {
                            messageView.setText(getString(R.string.error, e.getLocalizedMessage()));
                        } else if (snapshot == null || snapshot.isEmpty()) {
                            // Labels are found by position: the stored value's index in the values
                            // array selects the entry at the same index in the names array, so
                            // each pair of resource arrays must stay aligned.
                            messageView.setText(getString(R.string.empty, stationNames[stationValues.indexOf(preferences
                                    .getString("pref_tab" + tabIndex + "_station", null))], directionNames[directionValues.indexOf(preferences
                                    .getString("pref_tab" + tabIndex + "_direction", null))]));
                        } else {
                            messageView.setText(getString(R.string.message, stationNames[stationValues.indexOf(preferences
                                    .getString("pref_tab" + tabIndex + "_station", null))], directionNames[directionValues.indexOf(preferences
                                    .getString("pref_tab" + tabIndex + "_direction", null))]));
                        }
                    }
                }
            };
            // The registration is kept so onPause can remove it; each refresh overwrites it.
            messageListener = query.addSnapshotListener(MetadataChanges.EXCLUDE, listener);

            // Bind the same query to the list adapter
            ClassSnapshotParser<Train> parser = new ClassSnapshotParser<>(Train.class);
            // The FirestoreArray runs its own listener on the same query, started and stopped with
            // the fragment's lifecycle; a new adapter replaces the old one on every refresh.
            FirestoreArray<Train> snapshots = new FirestoreArray<>(query, MetadataChanges.EXCLUDE, parser);
            FirestoreRecyclerOptions<Train> options = new FirestoreRecyclerOptions.Builder<Train>()
                    .setSnapshotArray(snapshots).setLifecycleOwner(this).build();

            TrainAdapter adapter = new TrainAdapter(options);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onStop() {
        // The ad is destroyed on stop whatever the holidaysLoaded value is.
        if (adView != null) {
            adView.destroy();
        }

        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_train_list, container, false);

        // refreshTrains relies on preferences and the views set here, and onResume runs after
        // onCreateView.
        preferences = PreferenceManager.getDefaultSharedPreferences(rootView.getContext());

        // Set up the list
        recyclerView = rootView.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        progressBar = rootView.findViewById(R.id.progress);
        messageView = rootView.findViewById(R.id.message);

        // Initialize the adView
        if (NextTrain.holidaysLoaded) {
            // When holidaysLoaded is false, adView stays null and every ad call in this class is
            // skipped.
            adView = rootView.findViewById(R.id.adView);

            adView.loadAd(new AdRequest.Builder().build());
        }

        return rootView;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get info about the station/direction selected
        Bundle args = getArguments();
        if (args != null) {
            // A missing "index" key gives 0.
            tabIndex = args.getInt("index");
        }

        // Entries and values arrays are parallel: index i of one labels index i of the other.
        stationNames = getResources().getStringArray(R.array.pref_station_entries);
        stationValues = Arrays.asList(getResources().getStringArray(R.array.pref_station_values));

        directionNames = getResources().getStringArray(R.array.pref_direction_entries);
        directionValues = Arrays.asList(getResources().getStringArray(R.array.pref_direction_values));

        // The explicit pattern without a locale is why the lint warning is suppressed on this
        // method.
        timeFormat = new SimpleDateFormat("HH:mm");
    }
}
