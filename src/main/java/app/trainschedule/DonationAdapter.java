/*
 * Binds donation products to cards in a RecyclerView. Each row shows the name cut at its first "
 * (", the description and the price, with a star icon for products already bought. Tapping the buy
 * button or the card starts a one-time in-app purchase of that product through the application's
 * billing object. Callers refresh the list by replacing the public donations list and calling
 * notifyDataSetChanged, as DonationBillingListener does.
 */
package app.trainschedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.obrerio.whatsthenexttrain.DonationActivity;
import org.obrerio.whatsthenexttrain.NextTrain;
import org.obrerio.whatsthenexttrain.R;

public class DonationAdapter extends RecyclerView.Adapter {
    public List<DonationItem> donations;
    public final int layoutResId;

    public DonationAdapter(List<DonationItem> donations, int layoutResId) {
        this.donations = donations;
        this.layoutResId = layoutResId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new DonationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DonationItem item = donations.get(position);
        DonationViewHolder vh = (DonationViewHolder) holder;

        // The split cuts at the first " (", e.g. "Coffee (Trains)" shows as "Coffee"; a name
        // without it is shown whole.
        vh.nameView.setText(item.name.split(" \\(")[0]);
        vh.descriptionView.setText(item.description);
        vh.priceView.setText(item.price);
        if (item.purchased) {
            vh.iconView.setImageResource(R.drawable.ic_star_grey_36dp);
        } else {
            vh.iconView.setImageResource(R.drawable.ic_donation_grey_36dp);
        }

        vh.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                // If the button's own context isn't the DonationActivity, the root view's context
                // is used instead; the cast below still needs a DonationActivity.
                if (!(context instanceof DonationActivity)) {
                    context = view.getRootView().getContext();
                }
                ((NextTrain) context.getApplicationContext()).getBilling(context)
                        .startPurchaseFlow((DonationActivity) context, item.productId, "inapp");
            }
        });
        vh.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This path casts the card view's own context to DonationActivity, without the
                // root-view fallback.
                Context context = view.getContext();
                ((NextTrain) context.getApplicationContext()).getBilling(context)
                        .startPurchaseFlow((DonationActivity) context, item.productId, "inapp");
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows whatever list is currently assigned, so reassigning donations must be
        // followed by a data-change notification.
        return donations.size();
    }
}
