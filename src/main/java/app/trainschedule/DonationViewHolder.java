/*
 * Caches the six views of one donation row, found by ID once when the holder is created, so
 * binding does not search the layout again. The layout that DonationAdapter inflates must contain
 * all six IDs, otherwise the matching field is null.
 */
package app.trainschedule;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import org.obrerio.whatsthenexttrain.R;

public class DonationViewHolder extends RecyclerView.ViewHolder {
    public final TextView descriptionView;
    public final TextView nameView;
    public final TextView priceView;
    public final ImageView iconView;
    public final CardView cardView;
    public final Button buyButton;

    public DonationViewHolder(View view) {
        super(view);
        descriptionView = view.findViewById(R.id.donation_description);
        nameView = view.findViewById(R.id.donation_name);
        priceView = view.findViewById(R.id.donation_price);
        iconView = view.findViewById(R.id.donation_icon);
        // The card and the buy button are the two click targets that DonationAdapter connects to
        // the purchase flow.
        cardView = view.findViewById(R.id.donation_card_view);
        buyButton = view.findViewById(R.id.donation_button);
    }
}
