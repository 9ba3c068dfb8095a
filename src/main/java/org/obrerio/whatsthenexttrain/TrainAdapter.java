/*
 * Turns Train documents delivered by a FirestoreRecyclerAdapter into expandable cards. Each view
 * holder wires its listeners once, when it is created: a card tap toggles the button row and
 * animates the card's height, the share button sends text built from the card's shown type and
 * time plus a station name from the hosting activity, and the notify button uses an
 * AlarmTimeEditor. onBindViewHolder sets a row's label, icon and time, then starts a slide-in
 * delayed by the row's position.
 */
package org.obrerio.whatsthenexttrain;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;

import app.trainschedule.AlarmTimeEditor;
import app.trainschedule.CardHeightAnimator;
import app.trainschedule.Train;

public class TrainAdapter extends FirestoreRecyclerAdapter<Train, TrainAdapter.TrainViewHolder> {

    /**
     * The listeners read values from the views rather than from a Train, so they stay correct when
     * the holder is rebound to another row.
     */
    public class TrainViewHolder extends RecyclerView.ViewHolder {
        public final TextView typeLabel;
        public final TextView timeText;
        public final ImageView iconView;
        public final CardView cardView;

        public TrainViewHolder(View trainView) {
            super(trainView);

            typeLabel = trainView.findViewById(R.id.type);
            timeText = trainView.findViewById(R.id.content);
            iconView = trainView.findViewById(R.id.icon);
            cardView = trainView.findViewById(R.id.card_view);
            Button shareButton = trainView.findViewById(R.id.button_share);
            Button notifyButton = trainView.findViewById(R.id.button_notify);
            // Expand or collapse the card's buttons, animating its height
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The height before the toggle is the animation's start value.
                    int initialHeight = v.getMeasuredHeight();
                    View buttons = v.findViewById(R.id.buttons_card);
                    View expandIcon = v.findViewById(R.id.icon_expand);
                    if (buttons.getVisibility() == View.GONE) {
                        buttons.setVisibility(View.VISIBLE);
                    } else {
                        buttons.setVisibility(View.GONE);
                    }
                    // Measuring with the exact current width and an unspecified height gives the
                    // card's natural height once the button row has been shown or hidden.
                    v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int finalHeight = v.getMeasuredHeight();
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(initialHeight, finalHeight);
                    // On each animation frame, CardHeightAnimator for this card receives the
                    // current value between the start and end heights.
                    valueAnimator.addUpdateListener(new CardHeightAnimator((CardView) v));
                    valueAnimator.start();
                    // rotationBy adds 180 degrees on every tap, so two taps bring the icon back to
                    // its first orientation.
                    expandIcon.animate().setDuration(400).rotationBy(180.0f);
                }
            });
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // Assumes the button sits two levels below the RelativeLayout that holds the
                    // type and content views.
                    RelativeLayout card = (RelativeLayout) v.getParent().getParent();
                    String stationName;
                    Context context = v.getContext();
                    if (context instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) context;
                        String tabTitle = mainActivity.currentTabTitle();
                        // The station name is the part of the current tab title after its first
                        // space, so "A B" gives "B"; with no space, indexOf gives -1, the start is
                        // 0 and the whole title is used.
                        stationName = tabTitle.substring(tabTitle.indexOf(" ") + 1);
                    } else {
                        // Any host other than MainActivity is cast to PlanActivity, so the adapter
                        // may be used only inside one of these two activities.
                        stationName = ((PlanActivity) context).getSelectedStationName();
                    }
                    shareIntent.putExtra(Intent.EXTRA_TEXT, v.getContext().getString(R.string.share_msg,
                            ((TextView) card.findViewById(R.id.type)).getText(),
                            ((TextView) card.findViewById(R.id.content)).getText(), stationName));
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, v.getContext().getString(R.string.share_subj));
                    v.getContext().startActivity(Intent.createChooser(shareIntent, v.getContext().getString(R.string.share)));
                }
            });
            notifyButton.setOnClickListener(new AlarmTimeEditor());
        }
    }

    public TrainAdapter(FirestoreRecyclerOptions<Train> options) {
        super(options);
    }

    @Override
    public void onBindViewHolder(TrainViewHolder holder, int position, Train train) {
        // Type codes are compared with ==; a type matching none of the three leaves the label and
        // icon as they were.
        if (train.getType() == Train.URBANO) {
            holder.typeLabel.setText(R.string.urban);
            holder.iconView.setImageResource(R.drawable.ic_train_grey_24dp);
        } else if (train.getType() == Train.EXTRAURBANO) {
            holder.typeLabel.setText(R.string.extraurban);
            holder.iconView.setImageResource(R.drawable.ic_railway_grey_24dp);
        } else if (train.getType() == Train.AUTOBUS) {
            holder.typeLabel.setText(R.string.bus);
            holder.iconView.setImageResource(R.drawable.ic_bus_grey_24dp);
        }

        holder.timeText.setText(train.getTime());

        Animation animation = AnimationUtils.loadAnimation(holder.cardView.getContext(), android.R.anim.slide_in_left);
        // The delay is 100 ms per position, e.g. the row at position 3 starts after 300 ms; the
        // long literal makes the product a long.
        animation.setStartOffset(position * 100L);
        holder.cardView.startAnimation(animation);
    }

    @Override
    public TrainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, since every row uses the same layout.
        return inflateViewHolder(parent);
    }

    /**
     * Inflating with attachToRoot false applies the parent's layout params while leaving it to the
     * RecyclerView to add the view.
     */
    public TrainViewHolder inflateViewHolder(ViewGroup parent) {
        View view;

        // Inflate the layout
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_train, parent, false);
        return new TrainViewHolder(view);
    }
}
