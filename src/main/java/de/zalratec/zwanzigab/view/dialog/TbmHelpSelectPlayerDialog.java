/*
 * Shows a help dialog built from the dialog_help_select_players layout and records in Preferences
 * that the user has seen it. onAttach requires the hosting activity to implement
 * TbmHelpSelectPlayerDialogClickListener. onCreateDialog builds the layout and sends taps on the
 * explanation text, the image and the OK button to goNext, which notifies the activity and then
 * closes the dialog. Dismissing by other means neither calls goNext nor notifies the listener.
 */
package de.zalratec.zwanzigab.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.Preferences;

public class TbmHelpSelectPlayerDialog extends DialogFragment {

    public static final String TAG = "customDialogHelpSelectPlayer";

    // define the listener which is implemented by the activity
    TbmHelpSelectPlayerDialogClickListener tbmHelpSelectPlayerDialogClickListener;

    TextView textViewExplanation;
    ImageView helperImage;

    /**
     * Created in onCreateDialog rather than onCreate, and used there only to set the seen flag.
     */
    Preferences preferences;

    public interface TbmHelpSelectPlayerDialogClickListener {
        /**
         * Called from goNext, whichever of the three views was tapped.
         */
        void onHelpSelectPlayerDialogClicked();
    }

    /**
     * Factory method to create a new instance using the parameters and putting them in a
     * bundle which allow the framework to recreate the fragment e.g. upon orientation changes.
     *
     * @return The new instance of the dialog.
     */
    public static TbmHelpSelectPlayerDialog newInstance() {
        TbmHelpSelectPlayerDialog frag = new TbmHelpSelectPlayerDialog();

        Bundle args = new Bundle();
        // The dialog takes no parameters, so the bundle stays empty.
        frag.setArguments(args);

        return frag;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Rewraps the cast error with TAG, so a host without the interface fails at attach
            // time.
            tbmHelpSelectPlayerDialogClickListener = (TbmHelpSelectPlayerDialogClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement listener of " + TAG);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);

        // Save that the user has seen the help
        preferences = new Preferences(getActivity());
        // Written as soon as the dialog is built, before any tap, so closing it by going back
        // still counts as seen. It is written again whenever the dialog is rebuilt.
        preferences.setHasSeenTBMfindPlayersHelp(true);

        // Create custom layout for dialog
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_help_select_players, null);
        textViewExplanation = (TextView) rootView.findViewById(R.id.dialog_message);
        // Tapping the text or the image has the same effect as OK.
        textViewExplanation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNext(view);
            }
        });
        helperImage = (ImageView) rootView.findViewById(R.id.helper_image);
        helperImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNext(view);
            }
        });

        // Add listener to ok button
        Button ok = (Button) rootView.findViewById(R.id.button_ok);
        ok.setVisibility(View.VISIBLE);
        ok.setText(getString(R.string.ok_got_it));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNext(view);
            }
        });

        dialog.setContentView(rootView);

        return dialog;
    }

    /**
     * Notifies the listener first, then dismisses. A dismissal by going back bypasses this method,
     * so the listener is not called then.
     */
    public void goNext(View view) {
        if (tbmHelpSelectPlayerDialogClickListener != null) {
            tbmHelpSelectPlayerDialogClickListener.onHelpSelectPlayerDialogClicked();
        }
        dismiss();
    }
}
