/*
 * Lets the user pick the news language from a single-choice list built from SettingsInteractor,
 * sorted by code and showing language names. Each tap writes the chosen code to the settings at
 * once. OK then tells the hosting activity through NewsLanguageDialogListener, and a cancel tells
 * it too without undoing those writes. onAttach requires the activity to implement that listener,
 * and onStart sets the fonts of the button, title and list rows.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import es.lorroto.hallelujah.fonts.FontLoader;
import es.lorroto.hallelujah.fonts.FontType;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.actions.settings.SettingsInteractor;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.model.cms.LangType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NewsLanguagePreferenceDialogFragment extends DialogFragment {

    public static final String TAG = "NewsLanguagePreferenceDialogFragment";

    /**
     * Set only by newInstance. It is not saved, so a fragment the framework recreates has it null.
     */
    public Activity parentActivity;
    private NewsLanguageDialogListener listener;

    /**
     * Built with the application context when the fragment is constructed, before it is attached.
     */
    private final SettingsInteractor settings = new SettingsInteractor(App.getAppContext());

    public static NewsLanguagePreferenceDialogFragment newInstance(Activity parent) {
        NewsLanguagePreferenceDialogFragment fragment = new NewsLanguagePreferenceDialogFragment();
        fragment.parentActivity = parent;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the listener fails at attach with a RuntimeException
        // naming both classes.
        if (activity instanceof NewsLanguageDialogListener) {
            listener = (NewsLanguageDialogListener) activity;
        } else {
            String message = activity.getClass().getCanonicalName()
                    + " must implement " + NewsLanguageDialogListener.class.getCanonicalName();
            throw new RuntimeException(message);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<LangType> langCodes = settings.getAvailableNewsLanguageList();
        // The sort fixes the order that both langNames and the click index below depend on, and
        // codes are compared ignoring case.
        Collections.sort(langCodes, new Comparator<LangType>() {
            public int compare(LangType a, LangType b) {
                return (a.getCode().compareToIgnoreCase(b.getCode()));
            }
        });

        // Stays 0, the first sorted entry, when no code matches the stored setting. Example: codes
        // de, en, fr and a stored "EN" give selected 1.
        int selected = 0;
        List<String> langNames = new ArrayList<>();
        for (int i = 0; i < langCodes.size(); i++) {
            LangType type = langCodes.get(i);
            Logg.d("langCodes", type.getCode());
            langNames.add(type.getName());
            if (type.getCode().equalsIgnoreCase(settings.getNewsLanguage())) {
                selected = i;
            }
        }
        String[] langs = langNames.toArray(new String[langNames.size()]);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(App.getAppContext().getString(R.string.SETTINGS_NEWS_LANGUAGE))
                .setSingleChoiceItems(langs, selected, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int i) {

                        // langCodes and the displayed names share indices, so the clicked index
                        // maps straight back to its code.
                        NewsLanguagePreferenceDialogFragment.this.settings.setNewsLanguage(langCodes.get(i).getCode());
                    }
                })
                .setPositiveButton(R.string.GLOBAL_OK,
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialogInterface, int i) {
                                if (listener != null) listener.onNewsLanguageDialogAccept();
                                dialogInterface.dismiss();
                            }
                        });

        return builder.create();
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or an outside touch ends here, and the language written by earlier taps is kept.
        if (listener != null) listener.onNewsLanguageDialogCancel();
    }

    @Override
    public void onStart() {
        super.onStart();

        Button b = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        b.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        b.setTypeface(FontLoader.getTypeface(getActivity(), FontType.KevitBold));

        TextView t = (TextView) getDialog().findViewById(getActivity().getResources().getIdentifier("alertTitle", "id", "android"));
        t.setTypeface(FontLoader.getTypeface(getActivity(), FontType.KevitBold));

        // Posted so it runs after the ListView has laid out its rows, since getChildCount is 0
        // before that. Only rows that exist at that moment get the font.
        t.post(new Runnable() {
            @Override
            public void run() {
                ListView list = ((AlertDialog)getDialog()).getListView();
                for(int idx=0; idx<list.getChildCount(); idx++) {
                    if(list.getChildAt(idx) instanceof CheckedTextView) {
                        ((CheckedTextView)list.getChildAt(idx)).setTypeface(FontLoader.getTypeface(getActivity(), FontType.KevitRegular));
                    }
                }
            }
        });
    }

    /**
     * Callbacks the hosting activity must implement, one for OK and one for cancel.
     */
    public interface NewsLanguageDialogListener {
        void onNewsLanguageDialogAccept();
        void onNewsLanguageDialogCancel();
    }
}
