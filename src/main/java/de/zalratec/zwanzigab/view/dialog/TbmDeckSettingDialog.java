/*
 * Lets the user choose the card deck for a new turn-based match and hands the choice to the
 * hosting activity. Two switches select a double or single deck and whether the ten is high. Their
 * change listeners refresh the labels and the explanation, and onResume starts them from the
 * stored Preferences. For quick-start matches a checkbox is shown that hides the deck controls
 * when checked. OK passes the checkbox, both switches and the quick-start flag to
 * TbmDeckSettingsDialogClickListener; any other dismissal shows a reminder toast if the activity
 * implements OnDismissListener.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.materials.ToastZwanzigAb;

/**
 * Dialog to set the card deck of a new turn based match.
 */

public class TbmDeckSettingDialog extends DialogFragment {

    Switch switchCardDeck;
    Switch switchCardDeckTenValue;
    /**
     * Visible only for quick-start matches. Its state is passed to the listener on OK either way.
     */
    CheckBox checkBoxIrrelevant;
    TextView textExplanationCardDeck;
    /**
     * Set just before the OK callback, so the onDismiss that follows dismiss() skips the reminder
     * toast.
     */
    boolean okWasClicked = false;

    public static final String TAG = "customDialogDeckSettings";
    /**
     * Argument key for the quick-start flag, written by newInstance and read back in onCreate.
     */
    public static final String IS_QUICK_START_MATCH = "isQuickStartMatch";

    /**
     * Decides whether the checkbox is shown, and is passed unchanged to the listener.
     */
    boolean isQuickStartMatch = false;

    // define the listener which is implemented by the activity
    TbmDeckSettingsDialogClickListener tbmDeckSettingsDialogClickListener;
    /**
     * Source of the starting switch states. This dialog reads the stored choice but never writes
     * it back.
     */
    Preferences preferences;

    /**
     * Static, so all instances share it. Each onCreate replaces it with one built for the current
     * activity.
     */
    private static ToastZwanzigAb toastZwanzigAb;

    public interface TbmDeckSettingsDialogClickListener {
        /**
         * Called on OK with the final values, in the order checkbox, deck switch, ten switch,
         * quick-start flag.
         */
        void onDeckSettingsDialogClicked(boolean isIrrelevant, boolean isDeckDouble, boolean isTenHigh, boolean isQuickStartMatch);
    }

    /**
     * Factory method to create a new instance using the parameters and putting them in a
     * bundle which allow the framework to recreate the fragment e.g. upon orientation changes.
     *
     * @return The new instance of the dialog.
     */
    public static TbmDeckSettingDialog newInstance(boolean isQuickStartMatch) {
        TbmDeckSettingDialog frag = new TbmDeckSettingDialog();
        frag.isQuickStartMatch = isQuickStartMatch;

        Bundle args = new Bundle();
        // Stored so a recreated fragment gets the flag back in onCreate. getBoolean there falls
        // back to false if the key is absent.
        args.putBoolean(IS_QUICK_START_MATCH, isQuickStartMatch);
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
        // Created here and read in onResume, which Android calls after onCreate.
        preferences = new Preferences(getActivity());
        toastZwanzigAb = new ToastZwanzigAb(getActivity());

        //get parameter from bundle
        Bundle args = getArguments();
        if (args != null) {
            isQuickStartMatch = args.getBoolean(IS_QUICK_START_MATCH);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Rewraps the cast error with TAG so a host without the interface fails at attach
            // time.
            tbmDeckSettingsDialogClickListener = (TbmDeckSettingsDialogClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement listener of " + TAG);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);

        // Create custom layout
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.card_deck_settings_dialog, null);
        TextView title = (TextView) rootView.findViewById(R.id.dialog_message);
        title.setText(getString(R.string.card_deck_settings_message));

        // Create card deck switches
        textExplanationCardDeck = (TextView) rootView.findViewById(R.id.text_explanation_card_deck);
        // Set main card deck setting
        switchCardDeck = (Switch) rootView.findViewById(R.id.switchCardDeck);
        // These switches stay clickable, so the user's taps reach this listener and refresh the
        // texts.
        switchCardDeck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The other switch is assigned below; the listener runs only after both are set.
                setCardDeckExplanationTextView(isChecked, switchCardDeckTenValue.isChecked());
            }
        });
        // Set ten value rank for deck
        switchCardDeckTenValue = (Switch) rootView.findViewById(R.id.switchCardDeckTenValueRank);
        switchCardDeckTenValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setCardDeckExplanationTextView(switchCardDeck.isChecked(), isChecked);
            }
        });

        // Add listener to irrelevant checkbox
        checkBoxIrrelevant = (CheckBox) rootView.findViewById(R.id.checkbox_irrelevant);
        // In a normal match the checkbox is removed from the layout. Its listener below is still
        // attached but runs only if its state changes.
        if (!isQuickStartMatch) {
            checkBoxIrrelevant.setVisibility(View.GONE);
        }
        checkBoxIrrelevant.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking hides the deck switches and the explanation, and unchecking shows them
                // again. Their checked states are kept, so OK still reports them alongside
                // isIrrelevant = true.
                if (isChecked) {
                    switchCardDeck.setVisibility(View.GONE);
                    switchCardDeckTenValue.setVisibility(View.GONE);
                    textExplanationCardDeck.setVisibility(View.GONE);
                } else {
                    switchCardDeck.setVisibility(View.VISIBLE);
                    switchCardDeckTenValue.setVisibility(View.VISIBLE);
                    textExplanationCardDeck.setVisibility(View.VISIBLE);
                }
            }
        });

        // Add listener to ok button
        Button ok = (Button) rootView.findViewById(R.id.button_ok);
        ok.setVisibility(View.VISIBLE);
        ok.setText(getString(R.string.ok));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tbmDeckSettingsDialogClickListener != null) {
                    okWasClicked = true;
                    tbmDeckSettingsDialogClickListener.onDeckSettingsDialogClicked(checkBoxIrrelevant.isChecked(), switchCardDeck.isChecked(), switchCardDeckTenValue.isChecked(), isQuickStartMatch);
                }
                // Dismisses even with no listener attached. In that case okWasClicked stays false,
                // so onDismiss may show the toast.
                dismiss();
            }
        });

        dialog.setContentView(rootView);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Shows the card_deck_setting_required toast for any dismissal other than by OK, such as
        // going back. This happens only when the host also implements OnDismissListener and the
        // toast helper was created.
        if (getActivity() instanceof DialogInterface.OnDismissListener
                && toastZwanzigAb != null && !okWasClicked) {
            toastZwanzigAb.showToast(getActivity(), getString(R.string.card_deck_setting_required), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a choice toggled but not yet confirmed is reset to the stored
        // values. Because setChecked fires listeners only on a change, the call below fills in the
        // labels when the stored values match the switches' current state.
        switchCardDeck.setChecked(preferences.isCardDeckDouble());
        switchCardDeckTenValue.setChecked(preferences.is10HighCardDeck());
        setCardDeckExplanationTextView(preferences.isCardDeckDouble(), preferences.is10HighCardDeck());
    }

    /**
     * For example, a single deck with ten high puts card_deck_single_32 into the deck label and
     * card_deck_ten_value_high into the other label, and shows
     * card_deck_single_explanation_ten_high as the explanation. The other three combinations
     * follow the same pattern.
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
