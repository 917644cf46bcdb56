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
import de.zalratec.zwanzigab.model.MatchManager.MatchAction;
import de.zalratec.zwanzigab.util.Preferences;

/**
 * Custom dialog for Hearts Blind scoreboard
 */
public class CustomHeartsBlindDialog extends DialogFragment{
	/**
	 * Fields are filled directly by newInstance and again from the arguments in onCreate. The icon
	 * is set only directly, so after recreation there is no icon.
	 */
	public static final String TAG = "customHeartsBlindDialog";
	private static final String TITLE = "title";
	private static final String MESSAGE = "message";
	private static final String SCOREBOARD_ITEMS = "scoreboardItems";

	private static final String POSITIVE_BUTTON = "positiveButton";
	private static final String NEGATIVE_BUTTON = "negativeButton";
	private static final String IS_OK_ALERT = "isOkAlert";
	private static final String MATCH_ACTION = "matchAction";

	String title;
	View icon;
	String positiveButtonString="";
	String negativeButtonString="";
	String message;
	String scoreboardItems;
	boolean isOkAlert;
	MatchAction matchAction = MatchAction.CARDS_DEALT;

	CustomHeartsBlindDialogClickListener customHeartsBlindDialogClickListener;
	Preferences preferences;

	/**
	 * Interface to declare the callback method for click on dialog buttons;
	 *
	 */
	public interface CustomHeartsBlindDialogClickListener{

		/**
		 * isPositive is false only for the single OK button. isSuitableCards is true only for the
		 * positive button. Cancelling reports the same values as the negative button.
		 */
		void onCustomHeartsBlindDialogClicked(boolean isPositive, MatchAction matchAction, boolean isSuitableCards);
	}
	
	/**
	 * Call this method to get an instance of the custom hearts blind dialog box.
	 * 
	 * @param matchAction
	 * @param icon
	 * @param positiveButtonString
	 * @param negativeButtonString
	 * @param title
	 * @param message
	 * @param scoreboardItems
	 * @return a customHeartsBlindDialog instance.
	 */
	public static CustomHeartsBlindDialog newInstance(MatchAction matchAction, View icon,String positiveButtonString, String negativeButtonString, String title, String message, String scoreboardItems)
	{
		// The strings and matchAction also go into the arguments so they survive the fragment being
		// recreated. The View icon is not put into the Bundle.
		CustomHeartsBlindDialog newCustomHeartsBlindDialog = new CustomHeartsBlindDialog();
		newCustomHeartsBlindDialog.matchAction = matchAction;
		newCustomHeartsBlindDialog.icon = icon;
		newCustomHeartsBlindDialog.title = title;
		newCustomHeartsBlindDialog.message = message;
		newCustomHeartsBlindDialog.scoreboardItems = scoreboardItems;
		newCustomHeartsBlindDialog.positiveButtonString = positiveButtonString;
		newCustomHeartsBlindDialog.negativeButtonString = negativeButtonString;

		Bundle bundle = new Bundle();
		bundle.putString(TITLE, title);
		bundle.putString(MESSAGE, message);
		bundle.putString(SCOREBOARD_ITEMS, scoreboardItems);
		bundle.putString(POSITIVE_BUTTON, positiveButtonString);
		bundle.putString(NEGATIVE_BUTTON, negativeButtonString);
		bundle.putSerializable(MATCH_ACTION, matchAction);
		newCustomHeartsBlindDialog.setArguments(bundle);
		
		return newCustomHeartsBlindDialog;
	}
	/**
	 * Returns the default; the visible content is built in onCreateDialog instead.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		preferences = new Preferences(getActivity());

		// Get data bundle
		Bundle bundle = getArguments();

		// Without arguments, the fields keep what newInstance set or their declared defaults.
		if(bundle!=null){
			isOkAlert = bundle.getBoolean(IS_OK_ALERT);
			title = bundle.getString(TITLE);
			message = bundle.getString(MESSAGE);
			scoreboardItems = bundle.getString(SCOREBOARD_ITEMS);
			positiveButtonString = bundle.getString(POSITIVE_BUTTON);
			negativeButtonString = bundle.getString(NEGATIVE_BUTTON);
			matchAction = (MatchAction) bundle.getSerializable(MATCH_ACTION);
		}

	}

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		try{
			// The host activity must implement the listener. Otherwise attaching fails at once
			// with a ClassCastException naming the activity.
			this.customHeartsBlindDialogClickListener = (CustomHeartsBlindDialogClickListener)activity;

		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement listener of CustomDialog");
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		// newing a Dialog with defined style
		final Dialog customDialog = new Dialog(getActivity(), R.style.Dialog_Opaque_No_Border);

		// Inflated without a parent, so layout parameters on the root element of the layout are
		// not applied.
		View rootView = getActivity().getLayoutInflater().inflate(R.layout.custom_alert_dialog_hearts_blind, null);

		LinearLayout layoutSuit = (LinearLayout) rootView.findViewById(R.id.layout_suite);
		// The icon is optional, and it is always null once the fragment has been recreated.
		if (icon != null)
		{
			layoutSuit.addView(icon);
		}


		TextView dialogTitle  = (TextView) rootView.findViewById(R.id.dialog_title);
		dialogTitle.setText(title);

		TextView dialogMessage  = (TextView) rootView.findViewById(R.id.dialog_message);
		dialogMessage.setText(message);

		TextView dialogMessageScoreboardItems  = (TextView) rootView.findViewById(R.id.dialog_message_scorboard_items);
		dialogMessageScoreboardItems.setText(scoreboardItems);

		Button buttonOK = (Button) rootView.findViewById(R.id.button_ok);
		Button buttonPositive = (Button) rootView.findViewById(R.id.button_positive);
		Button buttonNegative = (Button) rootView.findViewById(R.id.button_negative);
		
		// Either the single OK button or the yes/no pair gets a listener, never both.
		if(isOkAlert){
			buttonOK.setVisibility(View.VISIBLE); //Set window as to alert ok dialog
			buttonOK.setText(getString(R.string.ok));
			buttonOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (customHeartsBlindDialogClickListener != null)
					{
						// The OK button is reported as not positive, with no suitable cards.
						customHeartsBlindDialogClickListener.onCustomHeartsBlindDialogClicked(false, matchAction, false);
					}

					// Dismiss runs after the callback, so the listener is called while the
					// fragment is still attached.
					CustomHeartsBlindDialog.this.dismiss();
				}
			});
		}else{

			buttonOK.setVisibility(View.GONE); //Hide the OK button, use yes / no buttons instead

			// Default text "Yes" for button if no text is given
			String yesString = getResources().getString(R.string.yes);
			// An empty label falls back to the localized "yes" text.
			buttonPositive.setText(positiveButtonString.length() > 0 ? positiveButtonString : yesString);
			buttonPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (customHeartsBlindDialogClickListener != null)
					{
						// Only this button reports suitable cards.
						customHeartsBlindDialogClickListener.onCustomHeartsBlindDialogClicked(true, matchAction, true);
					}

					CustomHeartsBlindDialog.this.dismiss();
				}
			});

			// Default text "No" for button if no text is given
			String noString = getResources().getString(R.string.no);
			buttonNegative.setText(negativeButtonString.length() > 0 ? negativeButtonString : noString);
			buttonNegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (customHeartsBlindDialogClickListener != null)
					{
						// Same values as cancelling the dialog: positive, but no suitable cards.
						customHeartsBlindDialogClickListener.onCustomHeartsBlindDialogClicked(true, matchAction, false);
					}

					CustomHeartsBlindDialog.this.dismiss();
				}
			});

		}

		customDialog.setContentView(rootView);
		
		return customDialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Back press or an outside touch is reported like the negative button, so cancelling still
		// gives the listener an answer for matchAction.
		customHeartsBlindDialogClickListener.onCustomHeartsBlindDialogClicked(true, matchAction, false);
	}
	
}
