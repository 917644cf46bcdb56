/*
 * Shows a borderless dialog after a win and reports to the hosting Activity whether the user chose
 * to share. The dialog has an optional icon view, a title, a message, two share images, and an OK
 * button and a share button. newInstance keeps the icon only in a field and puts the title and
 * message into the arguments, which onCreate reads back. Every click calls onWinningDialogClicked
 * with isPositive true, and isShared is false only for the OK button.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.Preferences;

/**
 * This dialog wants the user to share her / his success
 */
public class ScoreboardWinningDialog extends DialogFragment{
	public static final String TAG = "scoreboardWinningDialog";
	private static final String TITLE = "title";
	private static final String MESSAGE = "message";

	private static final String POSITIVE_BUTTON = "positiveButton";
	private static final String NEGATIVE_BUTTON = "negativeButton";

	String title;
	View icon;
	/**
	 * onCreateDialog does not read these fields; both button labels come from string resources.
	 */
	String positiveButtonString="";
	String negativeButtonString="";
	String message;

	WinningDialogClickListener winningDialogClickListener;
	Preferences preferences;

	/**
	 * Interface to declare the callback method for click on dialog buttons;
	 *
	 */
	public interface WinningDialogClickListener{

		/**
		 * isPositive is true for every click in this dialog. isShared is true for the two share
		 * images and the share button, and false for OK.
		 */
		void onWinningDialogClicked(boolean isPositive, boolean isShared);
	}
	
	/**
	 * Call this method to get an instance of the scoreboard winning dialog box.
	 * 
	 * @param icon
	 * @param title
	 * @param message
	 * @return a scoreboardWinningDialog instance.
	 */
	public static ScoreboardWinningDialog newInstance(View icon, String title, String message)
	{
		ScoreboardWinningDialog newScoreboardWinningDialog = new ScoreboardWinningDialog();
		newScoreboardWinningDialog.icon = icon;
		newScoreboardWinningDialog.title = title;
		newScoreboardWinningDialog.message = message;

		Bundle bundle = new Bundle();
		bundle.putString(TITLE, title);
		bundle.putString(MESSAGE, message);
		newScoreboardWinningDialog.setArguments(bundle);
		
		return newScoreboardWinningDialog;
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
			// Throws a ClassCastException naming the Activity when the Activity does not implement
			// WinningDialogClickListener, so the dialog cannot attach to it.
			this.winningDialogClickListener = (WinningDialogClickListener)activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement listener of WinningDialog");
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		preferences = new Preferences(getActivity());

		// Get data bundle
		Bundle bundle = getArguments();

		if(bundle!=null){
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

		View rootView = getActivity().getLayoutInflater().inflate(R.layout.scoreboard_winning_dialog, null);

		LinearLayout layoutSuit = (LinearLayout) rootView.findViewById(R.id.layout_suite);
		if (icon != null)
		{
			// When the fragment is recreated the icon field is null, because the view is not
			// stored in the arguments, so nothing is added.
			layoutSuit.addView(icon);
		}

		TextView dialogTitle  = (TextView) rootView.findViewById(R.id.dialog_title);
		dialogTitle.setText(title);
		TextView dialogMessage  = (TextView) rootView.findViewById(R.id.dialog_message);
		dialogMessage.setText(message);

		ImageView facebookImage = (ImageView) rootView.findViewById(R.id.facebook_image);
		facebookImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the buttons below, the image dismisses the dialog first and then reports
				// a share. The listener was set in onAttach.
				ScoreboardWinningDialog.this.dismiss();
				winningDialogClickListener.onWinningDialogClicked(true, true);
			}
		});

		ImageView whatsappImage = (ImageView) rootView.findViewById(R.id.whatsapp_image);
		whatsappImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gives the same result as the other share image, so the caller cannot tell which
				// image was tapped.
				ScoreboardWinningDialog.this.dismiss();
				winningDialogClickListener.onWinningDialogClicked(true, true);
			}
		});

		Button buttonPositive = (Button) rootView.findViewById(R.id.button_positive);
		Button buttonNegative = (Button) rootView.findViewById(R.id.button_negative);
		// The positive button is relabelled OK and closes without sharing, while the negative
		// button below is relabelled as the share action.
		buttonPositive.setText(getResources().getString(R.string.ok));
		buttonPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (winningDialogClickListener != null)
				{
					// Close without sharing
					winningDialogClickListener.onWinningDialogClicked(true, false);
				}

				ScoreboardWinningDialog.this.dismiss();
			}
		});

		buttonNegative.setText(getResources().getString(R.string.share));
		// Although this is the negative button, it reports isShared true, matching the two share
		// images.
		buttonNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (winningDialogClickListener != null)
				{
					// Share the success
					winningDialogClickListener.onWinningDialogClicked(true, true);
				}

				ScoreboardWinningDialog.this.dismiss();
			}
		});


		customDialog.setContentView(rootView);
		
		return customDialog;
	}
	
}
