/*
 * Shows an alert with a title and message taken from the "title" and "message" arguments, and an
 * "ok" button. The fragment is retained across configuration changes. onDestroyView clears the
 * dialog's dismiss message so that tearing down the view on recreation does not dismiss the
 * retained dialog.
 */
package app.trainschedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class MessageDialogFragment extends DialogFragment {
    public String message;
    public String title;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        this.setRetainInstance(true);

        // Without arguments the fields keep their previous values, which are null on a fresh
        // instance.
        if (this.getArguments() != null) {
            message = this.getArguments().getString("message");
            title = this.getArguments().getString("title");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Set the alert dialog message and title
        builder.setMessage(message)
                .setTitle(title)
                // Set the action buttons
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {}
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onDestroyView()
    {
        Dialog dialog = getDialog();

        if (dialog != null && getRetainInstance())
        {
            dialog.setDismissMessage(null);
        }

        super.onDestroyView();
    }
}
