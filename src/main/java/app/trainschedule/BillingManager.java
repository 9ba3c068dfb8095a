/*
 * Keeps one billing client per DonationActivity and a shared list of purchases. Once the
 * connection is set up with code 0, the owned in-app purchases are added to that list, and then
 * the products are queried. Later purchase results come to onPurchasesUpdated because this object
 * is the client's listener. Each successful update appends to the same list, runs the product
 * query again and shows a thanks dialog. Product answers go to a DonationBillingListener built for
 * the activity, not back to this class.
 */
package app.trainschedule;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.obrerio.whatsthenexttrain.DonationActivity;
import org.obrerio.whatsthenexttrain.R;

/**
 * Connects DonationActivity to the billing service: loads the purchases, then the details of the
 * app's products into the activity's list, and thanks for each completed purchase.
 */
public class BillingManager implements PurchasesUpdatedListener {
    public final DonationActivity activity;
    /**
     * Collects every purchase seen, from the first query and from later updates; nothing here
     * removes or deduplicates entries, so a repeated purchase is added again.
     */
    public final List<Purchase> purchases = new ArrayList<>();
    public final BillingClient billingClient;

    public BillingManager(DonationActivity activity) {
        this.activity = activity;
        // Registering this as the listener before connecting means the result of any flow launched
        // on this client comes back to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // Only code 0 goes on; any other setup result leaves the purchases empty and
                // queries no products.
                if (responseCode == 0) {
                    Purchase.PurchasesResult result = billingClient.queryPurchases("inapp");
                    // A failed purchase query adds nothing, but the product query below still
                    // runs.
                    if (result.getResponseCode() == 0) {
                        purchases.addAll(result.getPurchasesList());
                    }
                    queryProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing to do: the list keeps what it shows.
            }
        });
    }

    /**
     * Asks the details of the products, which DonationBillingListener puts in the list.
     */
    public void queryProducts() {
        // The product ids come from the donation_products string array resource and are queried as
        // in-app items.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Arrays.asList(activity.getResources().getStringArray(R.array.donation_products)))
                .setType("inapp")
                .build();
        // The answer arrives asynchronously, so the list fills after this method has returned.
        billingClient.querySkuDetailsAsync(params, new DonationBillingListener(activity, "inapp"));
    }

    /**
     * Hosts the flow in the activity passed in, not the field; its outcome comes back through
     * onPurchasesUpdated.
     */
    public void startPurchaseFlow(DonationActivity activity, String productId, String skuType) {
        billingClient.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSku(productId).setType(skuType).build());
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> newPurchases) {
        // Any other code or a null list shows nothing and leaves both the purchases and the list
        // as they are.
        if (responseCode == 0 && newPurchases != null) {
            purchases.addAll(newPurchases);
            // Queries the products again so the list can be rebuilt now that the new purchases are
            // in the list.
            queryProducts();

            MessageDialogFragment thanks = new MessageDialogFragment();
            thanks.title = activity.getString(R.string.thanks_title);
            thanks.message = activity.getString(R.string.thanks_msg);
            // Uses the activity's platform fragment manager, not the support one, and the tag
            // "thanks" by which the tests find the dialog.
            thanks.show(activity.getFragmentManager(), "thanks");
        }
    }
}
