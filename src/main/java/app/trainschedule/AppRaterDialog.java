/*
 * Asks the user to rate the app with three choices. "Rate now" opens the store listing and "never"
 * only closes the dialog, and both store a "rate_disabled" flag in the private "app_rater"
 * preferences. "Later" just dismisses and leaves the flag unset. The static thresholds come from
 * Firebase Remote Config when the class is first initialized.
 */
package app.trainschedule;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.obrerio.whatsthenexttrain.R;

public class AppRaterDialog extends DialogFragment {
    /**
     * Read once at class initialization, so later Remote Config fetches do not change these
     * values.
     */
    public static final long minLaunches = FirebaseRemoteConfig.getInstance().getLong("rating_launches");
    public static final long daysUntilPrompt = FirebaseRemoteConfig.getInstance().getLong("rating_launches");
    /**
     * The day count is converted to milliseconds, e.g. 3 days gives 3 × 86,400,000 = 259,200,000
     * ms.
     */
    public static final long ratePromptDelayMillis = daysUntilPrompt * 24L * 60L * 60L * 1000L;

    /**
     * Both accessors open the same "app_rater" file, so a flag written through one is seen through
     * the other.
     */
    public static SharedPreferences getAppRaterPrefs(Context context) {
        return context.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getAppRaterPreferences(Context context) {
        return context.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Title and message
        builder.setTitle(R.string.rate_title);
        builder.setMessage(R.string.rate_msg);

        // Positive button: rate now
        builder.setPositiveButton(R.string.rate_btn_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Try to open the Play Store, otherwise open browser
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=org.example.whatsthenexttrain")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=org.example.whatsthenexttrain")));
                }
                // The flag is written after either store launch succeeds; apply() saves
                // asynchronously.
                getAppRaterPrefs(getActivity())
                        .edit().putBoolean("rate_disabled", true).apply();
                dismiss();
            }
        });

        // Neutral button: remind later
        builder.setNeutralButton(R.string.rate_btn_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No preference is written here, so rate_disabled keeps whatever value it had.
                dismiss();
            }
        });

        // Negative button: never ask again
        builder.setNegativeButton(R.string.rate_btn_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getAppRaterPrefs(getActivity())
                        .edit().putBoolean("rate_disabled", true).apply();
                dismiss();
            }
        });

        return builder.create();
    }
}
