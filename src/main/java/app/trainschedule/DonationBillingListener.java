package app.trainschedule;

import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.obrerio.whatsthenexttrain.DonationActivity;

// The callback that is called when the SkuDetails list is loaded.
public class DonationBillingListener implements SkuDetailsResponseListener {
    /**
     * The activity's purchases must already be loaded, because ownership is decided when this
     * callback runs.
     */
    public final DonationActivity activity;
    public final String skuType;

    public DonationBillingListener(DonationActivity activity, String skuType) {
        this.activity = activity;
        this.skuType = skuType;
    }

    /**
     * On a non-zero code, a null list or an empty list, the adapter keeps its previous items and
     * nothing is cleared.
     */
    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skusList) {
        // Donations built from the returned products
        List<DonationItem> donations = new ArrayList<>();
        // 0 is the billing response code for success
        if (responseCode != 0) {
            Log.d(DonationActivity.class.getSimpleName(), "Unsuccessful query for type: "
                    + skuType + ". Error code: " + responseCode);
        } else if (skusList != null
                && skusList.size() > 0) {
            // If skuDetails is loaded loop through it and add the items to the donations.
            for (SkuDetails skuDetails : skusList) {
                Log.d(DonationActivity.class.getSimpleName(), "Adding sku: " + skuDetails);
                boolean purchaseFound = false;

                // An item counts as purchased when any held purchase has the same productId.
                for (Purchase purchase : activity.billingManager.purchases) {
                    if (skuDetails.getSku().equals(purchase.getSku())) {
                        purchaseFound = true;
                    }
                }
                donations.add(new DonationItem(skuDetails.getSku(),
                        skuDetails.getTitle(), skuDetails.getDescription(),
                        skuDetails.getPrice(), purchaseFound));
            }

            // Refresh the list with the new items.
            activity.donationAdapter.donations = donations;
            // Items from an earlier query are replaced, not merged, and the whole list is redrawn.
            activity.donationAdapter.notifyDataSetChanged();
        }
    }
}
