/*
 * Opens the donation screen from the main menu with a two-product catalogue set on the billing
 * client. One test checks that the products fill the list. It also checks that a completed
 * purchase stars its row and shows the thanks dialog. The other test checks that a failed product
 * answer leaves the list untouched. The paid flag is reset after each test so that no later test
 * completes purchases.
 */
package org.obrerio.whatsthenexttrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import app.trainschedule.DonationBillingListener;
import app.trainschedule.MessageDialogFragment;

public class DonationActivityTest extends AppTestBase {
    DonationActivity donations;
    RecyclerView list;

    /**
     * Builds product details from JSON with the id, title, a description derived from the id, and
     * the price; for example, "coffee" gets "A coffee for the developer".
     */
    static SkuDetails product(String id, String title, String price) throws Exception {
        return new SkuDetails("{\"productId\":\"" + id + "\",\"title\":\"" + title
                + "\",\"description\":\"A " + id + " for the developer\",\"price\":\"" + price + "\"}");
    }

    @Before
    public void openDonations() throws Exception {
        // Set before the screen opens, because the billing manager queries the products as soon as
        // it connects.
        BillingClient.setCatalogue(Arrays.asList(product("coffee", "Coffee (What's the next train)", "€1.00"),
                product("lunch", "Lunch (What's the next train)", "€10.00")));
        donations = openFromMenu(launch(), R.id.action_donate);
        list = donations.findViewById(R.id.donation_list);
    }

    @After
    public void unpaid() {
        BillingClient.setPaid(false);
    }

    String text(int row, int viewId) {
        return ((TextView) list.getChildAt(row).findViewById(viewId)).getText().toString();
    }

    int icon(int row) {
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.donation_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aCompletedPurchaseStarsItsProductAndThanks() {
        idle();
        assertEquals(2, list.getChildCount());
        // The shown name drops the bracketed app name from the product title.
        assertEquals("Coffee", text(0, R.id.donation_name));
        assertEquals("A coffee for the developer", text(0, R.id.donation_description));
        assertEquals("€10.00", text(1, R.id.donation_price));

        // With paid still false, pressing the button leaves the plain donation icon and shows no
        // thanks dialog.
        list.getChildAt(0).findViewById(R.id.donation_button).performClick();
        idle();
        assertEquals(R.drawable.ic_donation_grey_36dp, icon(0));
        assertNull(donations.getFragmentManager().findFragmentByTag("thanks"));

        BillingClient.setPaid(true);
        // This time the whole row is clicked, and with paid set the purchase completes; only this
        // row gets the star.
        list.getChildAt(1).performClick();
        idle();
        assertEquals(R.drawable.ic_star_grey_36dp, icon(1));
        assertEquals(R.drawable.ic_donation_grey_36dp, icon(0));
        MessageDialogFragment thanks = (MessageDialogFragment) donations.getFragmentManager().findFragmentByTag("thanks");
        assertEquals("Thank you!", shadowOf((AlertDialog) thanks.getDialog()).getTitle().toString());
    }

    @Test
    public void aFailedProductQueryLeavesTheList() throws Exception {
        idle();
        // Calls the listener directly with a nonzero code and a different product; the list must
        // keep the two catalogue products, in their order.
        new DonationBillingListener(donations, "inapp").onSkuDetailsResponse(6, Collections.singletonList(product("beer", "Beer", "€3.00")));
        idle();
        assertEquals(2, list.getChildCount());
        assertEquals("coffee", donations.donationAdapter.donations.get(0).productId);
    }
}
