/*
 * Shows a read-only view of a turn-based match's card deck settings, taken from a TBMatchData.
 * newInstance serializes the match into the fragment arguments, and onCreate rebuilds it from
 * those bytes so the fragment can be recreated. onCreateDialog builds the layout with two
 * non-clickable switches whose change listeners refresh the labels and the explanation text;
 * onResume then sets the switches from the match. The hosting activity must implement
 * TbMatchInfoDialogClickListener. It is notified once when OK is pressed, and also on other
 * dismissals if the activity implements OnDismissListener.
 */
package de.zalratec.zwanzigab.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.view.materials.ToastZwanzigAb;
import de.zalratec.zwanzigab.view.screen.multiplayer.TBMatchData;

/**
 * Dialog to show the card deck settings of a turn based match.
 */

public class TbMatchInfoDialog extends DialogFragment {

    /**
     * Checked for a double deck. It is not clickable, so only onResume sets it from the match.
     */
    Switch switchCardDeck;
    Switch switchCardDeckTenValue;
    TextView textExplanationCardDeck;
    /**
     * Set by the OK handler and read in onDismiss, so closing by OK notifies the listener only
     * once.
     */
    boolean okWasClicked = false;
    /**
     * The match whose settings are shown. onCreate replaces it with the copy decoded from the
     * arguments, and onResume reads it.
     */
    TBMatchData tbMatchData;

    /**
     * Named in the ClassCastException message that onAttach throws.
     */
    public static final String TAG = "customDialogMatchInfo";

    // define the listener which is implemented by the activity
    TbMatchInfoDialogClickListener tbMatchInfoDialogClickListener;
    private static ToastZwanzigAb toastZwanzigAb;

    /**
     * Receives the close event; it has no parameters because the dialog changes nothing.
     */
    public interface TbMatchInfoDialogClickListener {
        void onTbmInfoDialogClicked();
    }

    /**
     * Factory method to create a new instance using the parameters and putting them in a
     * bundle which allow the framework to recreate the fragment e.g. upon orientation changes.
     *
     * @return The new instance of the dialog.
     */
    public static TbMatchInfoDialog newInstance(TBMatchData tbMatchData) {
        TbMatchInfoDialog frag = new TbMatchInfoDialog();
        // Also kept on the instance directly, but onCreate overwrites it with the decoded copy,
        // which is all a recreated fragment has.
        frag.tbMatchData = tbMatchData;

        Bundle args = new Bundle();
        // The match is stored as the bytes from persist() under the key "EBTurn". onCreate reads
        // the same key, so both must change together.
        args.putByteArray("EBTurn", tbMatchData.persist());
        frag.setArguments(args);

        return frag;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the superclass result unchanged; the visible content is built in onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toastZwanzigAb = new ToastZwanzigAb(getActivity());

        //get parameter from bundle
        Bundle args = getArguments();
        // Without arguments the field keeps the value newInstance assigned.
        if (args != null) {
            tbMatchData = TBMatchData.unpersist(args.getByteArray("EBTurn"));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast if the host activity lacks the callback interface, rewrapping the cast
            // error with a message that names TAG. Android calls onAttach before onCreate, so the
            // listener exists before any dialog is built.
            tbMatchInfoDialogClickListener = (TbMatchInfoDialogClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement listener of " + TAG);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);

        // Create custom layout
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.tbm_info_dialog, null);
        TextView title = (TextView) rootView.findViewById(R.id.dialog_message);
        title.setText(getString(R.string.tbmatch_settings));

        // Create card deck switches
        textExplanationCardDeck = (TextView) rootView.findViewById(R.id.text_explanation_card_deck);
        // Set main card deck setting
        switchCardDeck = (Switch) rootView.findViewById(R.id.switchCardDeck);
        // Not clickable, so the user cannot change the match's settings here. Only setChecked in
        // onResume moves it, and its listener then refreshes the texts.
        switchCardDeck.setClickable(false);
        switchCardDeck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the other switch, which is assigned a few lines below. This works because
                // the callback runs only when the checked state changes, in onResume, after both
                // fields are set.
                setCardDeckExplanationTextView(isChecked, switchCardDeckTenValue.isChecked());
            }
        });
        // Set ten value rank for deck
        switchCardDeckTenValue = (Switch) rootView.findViewById(R.id.switchCardDeckTenValueRank);
        switchCardDeckTenValue.setClickable(false);
        switchCardDeckTenValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setCardDeckExplanationTextView(switchCardDeck.isChecked(), isChecked);
            }
        });
        // Add listener to ok button
        Button ok = (Button) rootView.findViewById(R.id.button_ok);
        ok.setVisibility(View.VISIBLE);
        ok.setText(getString(R.string.ok));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tbMatchInfoDialogClickListener != null) {
                    // The flag is set before the callback, so the onDismiss that dismiss()
                    // triggers does not call the listener a second time.
                    okWasClicked = true;
                    tbMatchInfoDialogClickListener.onTbmInfoDialogClicked();
                }
                // Runs even without a listener, and leads to onDismiss, which then sees
                // okWasClicked.
                dismiss();
            }
        });

        dialog.setContentView(rootView);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs on every dismissal other than by OK, and only when the activity also implements
        // OnDismissListener.
        if (!okWasClicked && getActivity() instanceof DialogInterface.OnDismissListener
                && tbMatchInfoDialogClickListener != null) {
            tbMatchInfoDialogClickListener.onTbmInfoDialogClicked();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // setChecked fires the change listeners only when the state actually changes. For example,
        // with a single deck and ten low, both switches may already be unchecked and no listener
        // runs. The explicit call below makes sure the labels are filled in even then.
        switchCardDeck.setChecked(tbMatchData.getCardDeckDouble());
        switchCardDeckTenValue.setChecked(tbMatchData.getIs10High());
        setCardDeckExplanationTextView(tbMatchData.getCardDeckDouble(), tbMatchData.getIs10High());
    }

    /**
     * Fills in both switch labels and the explanation for one of four combinations. The deck label
     * uses card_deck_double_40 or card_deck_single_32, the ten-value label uses
     * card_deck_ten_value_high or _low, and the explanation depends on both. For example, a double
     * deck with ten low gives card_deck_double_explanation. Each label is the card_deck or
     * card_deck_ten_value format string with the chosen string substituted.
     */
    private void setCardDeckExplanationTextView(boolean isCardDeckDouble, boolean is10High) {
        if (isCardDeckDouble) {
            switchCardDeck.setText(String.format(getString(R.string.card_deck), getString(R.string.card_deck_double_40)));
            if (is10High) {
                switchCardDeckTenValue.setText(String.format(getString(R.string.card_deck_ten_value), getString(R.string.card_deck_ten_value_high)));
                textExplanationCardDeck.setText(getString(R.string.card_deck_double_explanation_40_ten_high));
            } else {
                switchCardDeckTenValue.setText(String.format(getString(R.string.card_deck_ten_value), getString(R.string.card_deck_ten_value_low)));
                textExplanationCardDeck.setText(getString(R.string.card_deck_double_explanation));
            }
        } else {
            switchCardDeck.setText(String.format(getString(R.string.card_deck), getString(R.string.card_deck_single_32)));
            if (is10High) {
                switchCardDeckTenValue.setText(String.format(getString(R.string.card_deck_ten_value), getString(R.string.card_deck_ten_value_high)));
                textExplanationCardDeck.setText(getString(R.string.card_deck_single_explanation_ten_high));
            } else {
                switchCardDeckTenValue.setText(String.format(getString(R.string.card_deck_ten_value), getString(R.string.card_deck_ten_value_low)));
                textExplanationCardDeck.setText(getString(R.string.card_deck_single_explanation));
            }
        }
    }
}
