/*
 * Drives a card's height from a ValueAnimator: each frame's animated value becomes the layout
 * height, and re-setting the params makes the card lay out again.
 */
package app.trainschedule;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

public final class CardHeightAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final CardView card;

    public CardHeightAnimator(CardView card) {
        this.card = card;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values (e.g. ValueAnimator.ofInt), or this cast fails.
        int value = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = card.getLayoutParams();
        layoutParams.height = value;
        card.setLayoutParams(layoutParams);
    }
}
