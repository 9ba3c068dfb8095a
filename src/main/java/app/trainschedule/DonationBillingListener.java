package app.trainschedule;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.obrerio.whatsthenexttrain.DonationActivity;

// The callback that is called when the SkuDetails list is loaded.
public class DonationBillingListener implements c.a.a.a.l {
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
    public void a(int responseCode, List<c.a.a.a.j> skusList) {
        // Donations built from the returned products
        List<DonationItem> donations = new ArrayList<>();
        // 0 is the billing response code for success
        if (responseCode != 0) {
            Log.d(DonationActivity.class.getSimpleName(), "Unsuccessful query for type: "
                    + skuType + ". Error code: " + responseCode);
        } else if (skusList != null
                && skusList.size() > 0) {
            // If skuDetails is loaded loop through it and add the items to the donations.
            for (c.a.a.a.j skuDetails : skusList) {
                Log.d(DonationActivity.class.getSimpleName(), "Adding sku: " + skuDetails);
                boolean purchaseFound = false;

                // An item counts as purchased when any held purchase has the same productId.
                for (c.a.a.a.h purchase : activity.billingManager.purchases) {
                    if (skuDetails.b.optString("productId")
                            .equals(purchase.c_4.optString("productId"))) {
                        purchaseFound = true;
                    }
                }
                donations.add(new DonationItem(skuDetails.b.optString("productId"),
                        skuDetails.b.optString("title"), skuDetails.b.optString("description"),
                        skuDetails.b.optString("price"), purchaseFound));
            }

            // Refresh the list with the new items.
            activity.donationAdapter.donations = donations;
            // Items from an earlier query are replaced, not merged, and the whole list is redrawn.
            activity.donationAdapter.notifyDataSetChanged();
        }
    }
}
