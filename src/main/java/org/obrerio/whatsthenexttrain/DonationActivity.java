/*
 * Sets up the donation screen with an empty list and its adapter, then gets a billing manager from
 * the application. The manager's asynchronous product query fills the list later.
 */
package org.obrerio.whatsthenexttrain;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.trainschedule.BillingManager;
import app.trainschedule.DonationAdapter;
import app.trainschedule.DonationItem;

/**
 * Lists the donation products. The billing manager fills the list once it has connected.
 */
public class DonationActivity extends AppCompatActivity {
    public BillingManager billingManager;
    public DonationAdapter donationAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_donation);

        // Created before the billing manager is fetched, so the adapter is in place whenever the
        // product answer arrives.
        donationAdapter = new DonationAdapter(new ArrayList<DonationItem>(), R.layout.donation_item);
        RecyclerView donationList = findViewById(R.id.donation_list);
        donationList.setLayoutManager(new LinearLayoutManager(this));
        donationList.setAdapter(donationAdapter);

        // The application reuses its manager only for this same activity instance, so a recreated
        // screen gets a new connection bound to itself.
        billingManager = ((NextTrain) getApplication()).getBilling(this);
    }
}
