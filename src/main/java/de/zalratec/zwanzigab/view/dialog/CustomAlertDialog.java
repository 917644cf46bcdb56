/*
 * Shows a borderless dialog with an optional suit icon, a title and a message, and reports the
 * user's choice to the hosting activity together with a MatchManager.MatchAction. One factory
 * builds an OK-only alert; the other builds a yes/no question tied to a match action, with custom
 * or default button labels. onAttach requires the activity to implement
 * CustomAlertDialogClickListener, and onCreate restores the texts and the OK flag from the
 * arguments. onCreateDialog then wires the buttons, each of which reports and then dismisses.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.model.MatchManager;
import de.zalratec.zwanzigab.util.Preferences;

public class CustomAlertDialog extends DialogFragment {

    public static final String TAG = "customDialog";

    CustomAlertDialogClickListener customAlertDialogClickListener;

    private static final String IS_OK_ALERT = "isOkAlert";
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String POSITIVE_BUTTON = "positiveButton";
    private static final String NEGATIVE_BUTTON = "negativeButton";

    boolean isOkAlert;
    String title;
    String message;
    /**
     * Defaults to CARDS_DEALT. Only the question factory sets it, and it is held in this field,
     * not in the arguments.
     */
    MatchManager.MatchAction matchAction = MatchManager.MatchAction.CARDS_DEALT;
    String positiveButtonString = "";
    String negativeButtonString = "";
    Preferences preferences;
    View icon;

    public interface CustomAlertDialogClickListener {
        /**
         * isYesNo is false for the OK button and true for both yes/no buttons, and isPositive is
         * true only for the positive button; matchAction tells the listener which match action the
         * answer belongs to.
         */
        void onCustomAlertDialogClicked(boolean isYesNo, MatchManager.MatchAction matchAction, boolean isPositive);
    }

    /**
     * OK-only alert: isOkAlert goes into the arguments so onCreate restores it. No button strings
     * are written, so onCreate reads them back as null; they are used only in the yes/no branch.
     */
    public static CustomAlertDialog newInstance(View icon, boolean isOkAlert, String title, String message) {
        CustomAlertDialog customDialog = new CustomAlertDialog();
        customDialog.icon = icon;
        customDialog.isOkAlert = isOkAlert;
        customDialog.title = title;
        customDialog.message = message;

        Bundle args = new Bundle();
        args.putBoolean(IS_OK_ALERT, isOkAlert);
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        customDialog.setArguments(args);

        return customDialog;
    }

    /**
     * Yes/no question: no IS_OK_ALERT entry is written, so onCreate reads false and onCreateDialog
     * shows the positive and negative buttons.
     */
    public static CustomAlertDialog newInstance(MatchManager.MatchAction matchAction, View icon, String positiveButtonString, String negativeButtonString, String title, String message) {
        CustomAlertDialog customDialog = new CustomAlertDialog();
        customDialog.matchAction = matchAction;
        customDialog.icon = icon;
        customDialog.title = title;
        customDialog.message = message;
        customDialog.positiveButtonString = positiveButtonString;
        customDialog.negativeButtonString = negativeButtonString;

        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putString(POSITIVE_BUTTON, positiveButtonString);
        args.putString(NEGATIVE_BUTTON, negativeButtonString);
        customDialog.setArguments(args);

        return customDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new Preferences(getActivity());
        Bundle args = getArguments();
        // Without arguments, the values the factory put in the fields are kept as they are.
        if (args != null) {
            this.isOkAlert = args.getBoolean(IS_OK_ALERT);
            this.title = args.getString(TITLE);
            this.message = args.getString(MESSAGE);
            this.positiveButtonString = args.getString(POSITIVE_BUTTON);
            this.negativeButtonString = args.getString(NEGATIVE_BUTTON);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            customAlertDialogClickListener = (CustomAlertDialogClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity
                    .toString() + " must implement listener of CustomDialog");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_alert_dialog, null);

        // The icon is appended to the layout_suite container; without an icon the container keeps
        // only its inflated contents.
        if (icon != null) {
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layout_suite);
            linearLayout.addView(icon);
        }

        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        titleView.setText(title);

        TextView messageView = (TextView) view.findViewById(R.id.dialog_message);
        messageView.setText(message);

        Button buttonOk = (Button) view.findViewById(R.id.button_ok);
        Button buttonPositive = (Button) view.findViewById(R.id.button_positive);
        Button buttonNegative = (Button) view.findViewById(R.id.button_negative);

        // OK mode leaves the yes/no buttons at their layout visibility, while the other branch
        // sets all three buttons explicitly.
        if (isOkAlert) {
            buttonOk.setVisibility(View.VISIBLE);
            String ok = getString(R.string.ok);
            buttonOk.setText(ok);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customAlertDialogClickListener != null) {
                        customAlertDialogClickListener.onCustomAlertDialogClicked(false, matchAction, false);
                    }
                    dismiss();
                }
            });
        } else {
            buttonOk.setVisibility(View.GONE);
            buttonPositive.setVisibility(View.VISIBLE);
            buttonNegative.setVisibility(View.VISIBLE);

            String yes = getResources().getString(R.string.yes);
            // An empty custom label falls back to the localized yes; the string must be non-null
            // because length() is called on it.
            buttonPositive.setText(positiveButtonString.length() > 0 ? positiveButtonString : yes);
            buttonPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customAlertDialogClickListener != null) {
                        customAlertDialogClickListener.onCustomAlertDialogClicked(true, matchAction, true);
                    }
                    dismiss();
                }
            });

            String no = getResources().getString(R.string.no);
            buttonNegative.setText(negativeButtonString.length() > 0 ? negativeButtonString : no);
            buttonNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A negative answer still counts as a yes/no reply, so it reports (true,
                    // matchAction, false), which differs from OK's (false, matchAction, false).
                    if (customAlertDialogClickListener != null) {
                        customAlertDialogClickListener.onCustomAlertDialogClicked(true, matchAction, false);
                    }
                    dismiss();
                }
            });
        }

        // Cancel is not overridden here, so closing by back press or outside touch reports nothing
        // to the listener.
        dialog.setContentView(view);
        return dialog;
    }
}
