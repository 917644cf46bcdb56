/*
 * Shows a borderless dialog for a reached level and reports the user's choice to the hosting
 * Activity. The dialog has an optional icon view from the caller, a title, a message and two
 * buttons. newInstance sets the fields directly and also writes the match id and the strings into
 * the arguments Bundle, which onCreate reads back so they survive recreation. The icon view is
 * kept only in its field. onAttach binds the Activity as the listener before onCreate and
 * onCreateDialog run, and each button passes the match id to the listener and then dismisses the
 * dialog.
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

import dao.model.MatchDao;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.Preferences;

/**
 * Custom dialog for an achieved level
 */
public class CustomLevelAchievedDialog extends DialogFragment{
	public static final String TAG = "customDialog";
	private static final String TITLE = "title";
	private static final String MESSAGE = "message";

	private static final String POSITIVE_BUTTON = "positiveButton";
	private static final String NEGATIVE_BUTTON = "negativeButton";

	/**
	 * Boxed id of the match the level belongs to; onCreate overwrites it with the primitive long
	 * read from the arguments.
	 */
	Long matchId;
	String title;
	View icon;
	/**
	 * Empty by default, so the length check in onCreateDialog shows the yes and no resource texts
	 * when no label is given.
	 */
	String positiveButtonString="";
	String negativeButtonString="";
	String message;

	CustomLevelAchievedDialogClickListener customLevelAchievedDialogClickListener;
	Preferences preferences;

	/**
	 * Interface to declare the callback method for click on dialog buttons;
	 *
	 */
	public interface CustomLevelAchievedDialogClickListener{

		/**
		 * isPositive is true for both buttons. tryToNextLevel tells them apart: true for the
		 * positive button and false for the negative one.
		 */
		void onCustomLevelAchievedDialogClicked(boolean isPositive, boolean tryToNextLevel, Long matchId);
	}
	
	/**
	 * Call this method to get an instance of the custom level achieved dialog box.
	 * 
	 * @param matchId
	 * @param icon
	 * @param positiveButtonString
	 * @param negativeButtonString
	 * @param title
	 * @param message
	 * @return a customLevelAchievedDialog instance.
	 */
	public static CustomLevelAchievedDialog newInstance(Long matchId, View icon,String positiveButtonString, String negativeButtonString, String title, String message)
	{
		CustomLevelAchievedDialog newCustomLevelAchievedDialog = new CustomLevelAchievedDialog();
		newCustomLevelAchievedDialog.matchId = matchId;
		newCustomLevelAchievedDialog.icon = icon;
		newCustomLevelAchievedDialog.title = title;
		newCustomLevelAchievedDialog.message = message;
		newCustomLevelAchievedDialog.positiveButtonString = positiveButtonString;
		newCustomLevelAchievedDialog.negativeButtonString = negativeButtonString;

		Bundle bundle = new Bundle();
		// The id is stored under the name of MatchDao's Id property, and onCreate reads it back
		// with the same key.
		bundle.putLong(MatchDao.Properties.Id.name, matchId);
		bundle.putString(TITLE, title);
		bundle.putString(MESSAGE, message);
		bundle.putString(POSITIVE_BUTTON, positiveButtonString);
		bundle.putString(NEGATIVE_BUTTON, negativeButtonString);
		newCustomLevelAchievedDialog.setArguments(bundle);
		
		return newCustomLevelAchievedDialog;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		try{
			// The hosting Activity must implement the listener. If it does not, the cast fails and
			// a ClassCastException naming the Activity is thrown, so the dialog cannot attach.
			this.customLevelAchievedDialogClickListener = (CustomLevelAchievedDialogClickListener)activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement listener of CustomDialog");
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		preferences = new Preferences(getActivity());

		// Get data bundle
		Bundle bundle = getArguments();

		if(bundle!=null){
			// getLong returns 0 when the key is absent, and the result is autoboxed into the Long
			// field.
			matchId = bundle.getLong(MatchDao.Properties.Id.name);
			title = bundle.getString(TITLE);
			message = bundle.getString(MESSAGE);
			positiveButtonString = bundle.getString(POSITIVE_BUTTON);
			negativeButtonString = bundle.getString(NEGATIVE_BUTTON);
		}

	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		// newing a Dialog with defined style
		final Dialog customDialog = new Dialog(getActivity(), R.style.Dialog_No_Border);

		View rootView = getActivity().getLayoutInflater().inflate(R.layout.custom_level_achieved_dialog, null);

		LinearLayout layoutSuit = (LinearLayout) rootView.findViewById(R.id.layout_suite);
		// A fragment recreated by the system gets no icon, because the view is not stored in the
		// arguments, so the suit area stays empty.
		if (icon != null)
		{
			layoutSuit.addView(icon);
		}


		TextView dialogTitle  = (TextView) rootView.findViewById(R.id.dialog_title);
		dialogTitle.setText(title);

		TextView dialogMessage  = (TextView) rootView.findViewById(R.id.dialog_message);
		dialogMessage.setText(message);

		Button buttonPositive = (Button) rootView.findViewById(R.id.button_positive);
		Button buttonNegative = (Button) rootView.findViewById(R.id.button_negative);

		// Default text "Yes" for button if no text is given
		String yesString = getResources().getString(R.string.yes);
		// An empty label such as "" shows the R.string.yes text instead, and any non-empty label
		// is used as given; the negative button below works the same way with R.string.no.
		buttonPositive.setText(positiveButtonString.length() > 0 ? positiveButtonString : yesString);
		buttonPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (customLevelAchievedDialogClickListener != null)
				{
					// Continue with next level
					customLevelAchievedDialogClickListener.onCustomLevelAchievedDialogClicked(true, true, matchId);
				}

				CustomLevelAchievedDialog.this.dismiss();
			}
		});

		// Default text "No" for button if no text is given
		String noString = getResources().getString(R.string.no);
		buttonNegative.setText(negativeButtonString.length() > 0 ? negativeButtonString : noString);
		buttonNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (customLevelAchievedDialogClickListener != null)
				{
					// Do not continue with next level
					customLevelAchievedDialogClickListener.onCustomLevelAchievedDialogClicked(true, false, matchId);
				}

				CustomLevelAchievedDialog.this.dismiss();
			}
		});


		// The inflated layout becomes the whole dialog content, since onCreateView only delegates
		// to the superclass.
		customDialog.setContentView(rootView);
		
		return customDialog;
	}
	
}
