// Stand-in for the Google Mobile Ads banner (an ad service is not rebuilt): a plain view that
// shows once an ad is requested and hides when destroyed. It fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setVisibility(VISIBLE);
    }

    /**
     * Empty in this stub, unlike the SDK, whose pause halts the view's ad processing.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        setVisibility(GONE);
    }
}
