/*
 * Shows a one-button alert whose text is the message that newInstance stores in the fragment
 * arguments, with the title taken from a fixed string resource. The OK button only dismisses the
 * dialog. Once the dialog is showing, onStart sets the fonts of the button, title and message from
 * FontLoader.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import es.lorroto.hallelujah.fonts.FontLoader;
import es.lorroto.hallelujah.fonts.FontType;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;

/**
 * Message dialog
 */
public class MessageDialogFragment extends DialogFragment{

    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_MESSAGE = "ARG_MESSAGE";

    public static final String TAG = "MessageDialogFragment";

    /**
     * Set only by newInstance and not kept in the arguments, so a fragment the framework recreates
     * has this field null.
     */
    public Activity parentActivity;

    public static MessageDialogFragment newInstance(Activity parent, String title, String message) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.parentActivity = parent;
        Bundle b = new Bundle();
        b.putString(ARG_TITLE, title);
        b.putString(ARG_MESSAGE, message);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Falls back to an empty message when the argument is missing.
        String alertMessage = getArguments().getString(ARG_MESSAGE, "");

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(App.getAppContext().getString(R.string.VIEW_FAVORITES_TITLE))
                .setMessage(alertMessage)
                .setPositiveButton(App.getAppContext().getString(R.string.GLOBAL_OK),
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });

        return builder.create();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    @Override
    public void onStart() {
        super.onStart();

        // super.onStart shows the dialog, and the button and text views exist only after that, so
        // the styling has to follow it.
        Button b = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        b.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        b.setTypeface(FontLoader.getTypeface(getActivity(), FontType.KevitBold));

        // The ids are looked up by name in the android package because the AlertDialog uses the
        // platform's own layout.
        TextView title = (TextView) getDialog().findViewById(getActivity().getResources().getIdentifier("alertTitle", "id", "android"));
        title.setTypeface(FontLoader.getTypeface(getActivity(), FontType.KevitBold));

        TextView message = (TextView) getDialog().findViewById(getActivity().getResources().getIdentifier("message", "id", "android"));
        message.setTypeface(FontLoader.getTypeface(getActivity(), FontType.KevitRegular));
    }
}
