/*
 * Lets the user pick a station, direction, date and time, and lists the next trains from Firestore
 * for that choice. Every change of a spinner, the switch, the date or the time calls loadTrains,
 * which builds one query from the current widget values. That query feeds two consumers: a
 * snapshot listener held in messageListener that toggles the progress bar and the message text,
 * and a FirestoreArray behind a fresh TrainAdapter that fills the list. The row limit comes from
 * the pref_items preference, which is read once in onCreate.
 */
package org.obrerio.whatsthenexttrain;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.firebase.ui.firestore.ClassSnapshotParser;
import com.firebase.ui.firestore.FirestoreArray;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.MetadataChanges;
import com.google.firebase.firestore.QuerySnapshot;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;

import app.trainschedule.DatePickerFragment;
import app.trainschedule.TimePickerFragment;
import app.trainschedule.Train;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Receives date and time picks from the picker fragments and selections from both spinners, and
 * each of these reruns loadTrains.
 */
public class PlanActivity extends AppCompatActivity
        implements DatePickerFragment.DateSelectionListener, TimePickerFragment.TimeSelectionListener, AdapterView.OnItemSelectedListener {

    /**
     * The value and entry arrays are parallel, so one spinner position indexes both: the values
     * build the Firestore path and the entries give the names shown in messages.
     */
    public String[] stationValues;
    public String[] stationEntries;
    public String[] directionValues;
    public String[] directionEntries;
    public TextView dateView;
    public TextView timeView;
    public Spinner stationSpinner;
    public Spinner directionSpinner;
    public Switch suburbanSwitch;
    public ProgressBar progressBar;
    public TextView messageView;
    public RecyclerView trainList;
    /**
     * Maximum number of trains per query, parsed from the pref_items string preference in onCreate
     * and not reread afterwards.
     */
    public int itemCount;
    /** The message listener of the latest loadTrains, removed by the next one and at destroy. */
    public ListenerRegistration messageListener;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_plan);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The list preference stores its value as text, so it is parsed here; a later change of
        // the setting takes effect only when the activity is created again.
        itemCount = Integer.parseInt(sharedPref.getString("pref_items", null));

        stationValues = getResources().getStringArray(R.array.pref_station_values);
        stationEntries = getResources().getStringArray(R.array.pref_station_entries);
        directionValues = getResources().getStringArray(R.array.pref_direction_values);
        directionEntries = getResources().getStringArray(R.array.pref_direction_entries);

        dateView = findViewById(R.id.plan_date_spinner);
        // The date is shown in the default locale's format, and loadTrains passes this same text
        // to NextTrain.getDayType to choose the frequency collection.
        String dateString = SimpleDateFormat.getDateInstance().format(Calendar.getInstance().getTime());
        dateView.setText(dateString);

        timeView = findViewById(R.id.plan_time_spinner);
        // Gives zero-padded 24-hour text, which loadTrains compares as a string against each
        // train's time field.
        String timeString = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
        timeView.setText(timeString);

        stationSpinner = findViewById(R.id.plan_station_spinner);
        // Position 14 is selected before the listener is attached, so this call does not reach
        // loadTrains through it.
        stationSpinner.setSelection(14);
        stationSpinner.setOnItemSelectedListener(this);
        directionSpinner = findViewById(R.id.plan_direction_spinner);
        directionSpinner.setOnItemSelectedListener(this);

        suburbanSwitch = findViewById(R.id.plan_only_suburban);
        suburbanSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        loadTrains();
                    }
                });

        progressBar = findViewById(R.id.progress);
        messageView = findViewById(R.id.message);
        trainList = findViewById(R.id.plan_list);
        trainList.setHasFixedSize(true);
        LinearLayoutManager trainLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        trainList.setLayoutManager(trainLinearLayoutManager);
    }

    @Override
    protected void onDestroy() {
        // Detaches the message listener of the last query; the list's own array follows the
        // adapter's lifecycle owner instead.
        if (messageListener != null) {
            messageListener.remove();
        }
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        loadTrains();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Do nothing.
    }

    public String getSelectedStationName() {
        // Reads the entry name at the station spinner's current position; TrainAdapter uses it for
        // the share text when the adapter is hosted here.
        return stationEntries[stationSpinner.getSelectedItemPosition()];
    }

    @SuppressLint("SetTextI18n")
    public final void loadTrains() {
        progressBar.setVisibility(ProgressBar.VISIBLE);
        messageView.setVisibility(View.GONE);

        // The path is stations/<station>/directions/<direction>/frequency/<day type>/trains, with
        // the station and direction taken from the value arrays at the spinners' positions.
        Query query = FirebaseFirestore.getInstance()
                .collection("stations/" + stationValues[stationSpinner.getSelectedItemPosition()] +
                        "/directions/" + directionValues[directionSpinner.getSelectedItemPosition()] +
                        "/frequency/" + NextTrain.getDayType(dateView.getText().toString()) + "/trains")
                .whereEqualTo("enabled", true)
                .whereGreaterThanOrEqualTo("time", timeView.getText().toString());
        // The time filter above compares strings, so order holds only while both sides share the
        // zero-padded HH:mm form: "09:05" is kept for a chosen "08:40" because '9' sorts after
        // '8'.
        if (suburbanSwitch.isChecked()) {
            query = query.whereEqualTo("type", Train.EXTRAURBANO);
        }
        // Ordered by time, the query returns at most itemCount matches, so the list starts at the
        // earliest train at or after the chosen time.
        query = query.orderBy("time").limit(itemCount);

        // This listener only switches the progress and message views. The rows themselves come
        // from the adapter built below. An error is shown; a null snapshot without one shows the
        // empty message. The previous query's listener is removed first.
        if (messageListener != null) {
            messageListener.remove();
        }
        // Metadata-only changes, such as a switch between cached and server data, do not fire this
        // listener.
        messageListener = query.addSnapshotListener(MetadataChanges.EXCLUDE, new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot documentSnapshots, FirebaseFirestoreException e) {
                progressBar.setVisibility(View.GONE);

                // The message view is shown in every outcome; when trains are present it carries
                // the header text naming the station and direction.
                messageView.setVisibility(View.VISIBLE);
                if (e != null) {
                    messageView.setText(getString(R.string.error, e.getLocalizedMessage()));
                } else if (documentSnapshots == null || documentSnapshots.isEmpty()) {
                    // The names are read from the spinners when the event arrives, not when the
                    // query was built.
                    messageView.setText(getString(R.string.empty,
                            stationEntries[stationSpinner.getSelectedItemPosition()],
                            directionEntries[directionSpinner.getSelectedItemPosition()]));
                } else {
                    messageView.setText(getString(R.string.message,
                            stationEntries[stationSpinner.getSelectedItemPosition()],
                            directionEntries[directionSpinner.getSelectedItemPosition()]));
                }
            }
        });
        ClassSnapshotParser<Train> parser = new ClassSnapshotParser<>(Train.class);
        // The array runs its own listener on the same query, separate from messageListener.
        FirestoreArray<Train> snapshots = new FirestoreArray<>(query, MetadataChanges.EXCLUDE, parser);

        // With the activity as lifecycle owner, the adapter starts and stops listening along with
        // the activity, so loadTrains does not start it itself.
        TrainAdapter adapter = new TrainAdapter(new FirestoreRecyclerOptions.Builder<Train>()
                .setSnapshotArray(snapshots).setLifecycleOwner(this).build());
        trainList.setAdapter(adapter);
    }

    public void showDatePickerDialog(View v) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    public void showTimePickerDialog(View v) {
        TimePickerFragment newFragment = new TimePickerFragment();
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onDateSelected(String date) {
        final TextView dateSpinner = findViewById(R.id.plan_date_spinner);
        // This is the same view as dateView, and its new text becomes the input for the day type
        // on the reload.
        dateSpinner.setText(date);
        loadTrains();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onTimeChosen(View view, String time) {
        final TextView timeSpinner = findViewById(R.id.plan_time_spinner);
        // The picked time replaces the lower time bound for the next query.
        timeSpinner.setText(time);
        loadTrains();
    }
}
