/*
 * Shows a borderless opaque dialog with an optional suit icon, a title, a message and a
 * scoreboard-items text, and reports the user's choice to the hosting activity through
 * CustomAdHeartsBlindDialogClickListener. newInstance sets the fields directly and also copies the
 * strings into the arguments bundle, which onCreate reads back over the fields. onAttach binds the
 * activity as the listener, then onCreateDialog wires either one OK button or the positive,
 * remove-ads and negative buttons, each of which reports a pair of flags and dismisses. Cancelling
 * also reports (false, false).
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
import android.widget.LinearLayout;
import android.widget.TextView;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.Preferences;

public class CustomAdHeartsBlindDialog extends DialogFragment {

    public static final String TAG = "customAdHeartsBlindDialog";

    CustomAdHeartsBlindDialogClickListener customAdHeartsBlindDialogClickListener;

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them;
     * newInstance writes no IS_OK_ALERT entry.
     */
    private static final String IS_OK_ALERT = "isOkAlert";
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String POSITIVE_BUTTON = "positiveButton";
    private static final String NEGATIVE_BUTTON = "negativeButton";
    private static final String SCOREBOARD_ITEMS = "scoreboardItems";

    boolean isOkAlert;
    String title;
    String message;
    String scoreboardItems;
    /**
     * An empty label makes onCreateDialog use the localized yes or no text instead.
     */
    String positiveButtonString = "";
    String negativeButtonString = "";
    Preferences preferences;
    View icon;

    public interface CustomAdHeartsBlindDialogClickListener {
        /**
         * isRemoveAdvertisements is true only for the remove-ads button and isPositive only for
         * the positive button; OK, negative and cancel all report (false, false).
         */
        void onCustomAdvertisementHeartsBlindDialogClicked(boolean isRemoveAdvertisements, boolean isPositive);
    }

    /**
     * Values are stored twice: in the fields and in the arguments bundle, which onCreate copies
     * back over the fields. The icon is kept only in its field and is not put in the bundle.
     */
    public static CustomAdHeartsBlindDialog newInstance(View icon, String positiveButtonString, String negativeButtonString, String title, String message, String scoreboardItems) {
        CustomAdHeartsBlindDialog customDialog = new CustomAdHeartsBlindDialog();
        customDialog.icon = icon;
        customDialog.title = title;
        customDialog.message = message;
        customDialog.scoreboardItems = scoreboardItems;
        customDialog.positiveButtonString = positiveButtonString;
        customDialog.negativeButtonString = negativeButtonString;

        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putString(SCOREBOARD_ITEMS, scoreboardItems);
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
        if (args != null) {
            // getBoolean gives false for a missing key, so a dialog built by newInstance takes the
            // branch with positive, remove-ads and negative buttons.
            this.isOkAlert = args.getBoolean(IS_OK_ALERT);
            this.title = args.getString(TITLE);
            this.message = args.getString(MESSAGE);
            this.scoreboardItems = args.getString(SCOREBOARD_ITEMS);
            this.positiveButtonString = args.getString(POSITIVE_BUTTON);
            this.negativeButtonString = args.getString(NEGATIVE_BUTTON);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            customAdHeartsBlindDialogClickListener = (CustomAdHeartsBlindDialogClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity
                    .toString() + " must implement listener of CustomDialog");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_Opaque_No_Border);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_alert_ad_dialog_hearts_blind, null);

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

        TextView scoreboardItemsView = (TextView) view.findViewById(R.id.dialog_message_scorboard_items);
        scoreboardItemsView.setText(scoreboardItems);

        // This button gets a listener only in the non-OK branch below.
        Button buttonRemoveAds = (Button) view.findViewById(R.id.button_premium);

        Button buttonOk = (Button) view.findViewById(R.id.button_ok);
        Button buttonPositive = (Button) view.findViewById(R.id.button_positive);
        Button buttonNegative = (Button) view.findViewById(R.id.button_negative);

        // In OK mode only the OK button is shown and wired, and it reports neither removal nor a
        // positive answer.
        if (isOkAlert) {
            buttonOk.setVisibility(View.VISIBLE);
            String ok = getString(R.string.ok);
            buttonOk.setText(ok);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customAdHeartsBlindDialogClickListener != null) {
                        customAdHeartsBlindDialogClickListener.onCustomAdvertisementHeartsBlindDialogClicked(false, false);
                    }
                    dismiss();
                }
            });
        } else {
            buttonOk.setVisibility(View.GONE);

            String yes = getResources().getString(R.string.yes);
            // positiveButtonString must be non-null here because length() is called on it; an
            // empty string selects the localized yes.
            buttonPositive.setText(positiveButtonString.length() > 0 ? positiveButtonString : yes);
            buttonPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customAdHeartsBlindDialogClickListener != null) {
                        customAdHeartsBlindDialogClickListener.onCustomAdvertisementHeartsBlindDialogClicked(false, true);
                    }
                    dismiss();
                }
            });

            // Reports (true, false), so the activity can tell the remove-ads choice apart from a
            // plain decline.
            buttonRemoveAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customAdHeartsBlindDialogClickListener != null) {
                        customAdHeartsBlindDialogClickListener.onCustomAdvertisementHeartsBlindDialogClicked(true, false);
                    }
                    dismiss();
                }
            });

            String no = getResources().getString(R.string.no);
            buttonNegative.setText(negativeButtonString.length() > 0 ? negativeButtonString : no);
            buttonNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customAdHeartsBlindDialogClickListener != null) {
                        customAdHeartsBlindDialogClickListener.onCustomAdvertisementHeartsBlindDialogClicked(false, false);
                    }
                    dismiss();
                }
            });
        }

        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Back press or an outside touch counts as a decline. Unlike the button handlers this call has
     * no null check, so it depends on onAttach having set the listener.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        customAdHeartsBlindDialogClickListener.onCustomAdvertisementHeartsBlindDialogClicked(false, false);
    }
}
