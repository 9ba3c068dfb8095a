package app.trainschedule;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertController;
import androidx.fragment.app.DialogFragment;

import org.obrerio.whatsthenexttrain.R;

public class AppRaterDialog extends DialogFragment {
    public static final long minLaunches = c.c.d.r.e_2.a().a("rating_launches");
    public static final long launchesBetweenPrompts = c.c.d.r.e_2.a().a("rating_launches");
    /**
     * The value is counted as days: 3 gives 3 × 86,400,000 = 259,200,000 ms.
     */
    public static final long ratePromptDelayMillis = launchesBetweenPrompts * 24L * 60L * 60L * 1000L;

    public static SharedPreferences getAppRaterPrefs(Context context) {
        return context.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
    }

    /**
     * This returns the same "app_rater" preferences file as getAppRaterPrefs.
     */
    public static SharedPreferences getAppRaterPreferences(Context context) {
        return context.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        b.b.k.k.a_2 builder = new b.b.k.k.a_2(getActivity());
        AlertController.b_2 params = builder.a;

        // Title and message
        params.f = params.a.getText(R.string.rate_title);
        params.h = params.a.getText(R.string.rate_msg);

        // Positive button: rate now
        params.i = params.a.getText(R.string.rate_btn_now);
        params.k = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Try to open the Play Store, otherwise open browser
                try {
                    // The market: scheme opens the store app. When no activity can handle it, the
                    // same listing opens as a web page.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=org.example.whatsthenexttrain")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=org.example.whatsthenexttrain")));
                }
                // Rating and declining both set rate_disabled, while "later" leaves it unset.
                AppRaterDialog.getAppRaterPrefs(getActivity())
                        .edit().putBoolean("rate_disabled", true).apply();
                AppRaterDialog.this.a(false, false);
            }
        };

        // Neutral button: remind later
        params.o = params.a.getText(R.string.rate_btn_later);
        params.q = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "Later" stores nothing, so every existing flag is left untouched.
                AppRaterDialog.this.a(false, false);
            }
        };

        // Negative button: never ask again
        params.l = params.a.getText(R.string.rate_btn_no);
        params.n = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppRaterDialog.getAppRaterPrefs(getActivity())
                        .edit().putBoolean("rate_disabled", true).apply();
                AppRaterDialog.this.a(false, false);
            }
        };

        return builder.a();
    }
}
