/*
 * Shows a borderless alert with a fixed layers image, a title, a message and a single OK button,
 * and tells the hosting Activity when OK is pressed. newInstance sets the title and message on the
 * fields and also saves them in the arguments. onCreate reads them back, so a recreated fragment
 * shows the same text. onAttach requires the Activity to implement the listener, whose callback
 * carries no arguments.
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
 * Custom dialog for Level win state
 */
public class CustomLevelDialog extends DialogFragment{
	public static final String TAG = "customLevelDialog";
	private static final String TITLE = "title";
	private static final String MESSAGE = "message";

	String title;
	String message;

	CustomLevelDialogClickListener customLevelDialogClickListener;

	Preferences preferences;

	/**
	 * Interface to declare the callback method for click on dialog buttons;
	 *
	 */
	public interface CustomLevelDialogClickListener{
		/**
		 * Called from the OK click just before the dialog dismisses itself. Closing the dialog any
		 * other way does not call it, because onCancel is not overridden here.
		 */
		void onCustomLevelDialogClicked();
	}
	
	/**
	 * Call this method to get an instance of the custom level dialog box.
	 * 
	 * @param title
	 * @param message
	 * @return a customLevelDialog instance.
	 */
	public static CustomLevelDialog newInstance(String title, String message)
	{
		CustomLevelDialog newCustomDialog = new CustomLevelDialog();
		newCustomDialog.title = title;
		newCustomDialog.message = message;

		Bundle bundle = new Bundle();
		bundle.putString(TITLE, title);
		bundle.putString(MESSAGE, message);
		newCustomDialog.setArguments(bundle);

		return newCustomDialog;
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

		// Get data bundle
		Bundle bundle = getArguments();

		if(bundle!=null){
			title = bundle.getString(TITLE);
			message = bundle.getString(MESSAGE);
		}

	}

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		try{
			// Throws a ClassCastException naming the Activity when the Activity does not implement
			// the listener, so the dialog cannot attach to it.
			this.customLevelDialogClickListener = (CustomLevelDialogClickListener)activity;

		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement listener of CustomLevelDialog");
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		// newing a Dialog with defined style
		final Dialog customDialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		
		View rootView = getActivity().getLayoutInflater().inflate(R.layout.custom_alert_dialog, null);
		
		LinearLayout layoutSuit = (LinearLayout) rootView.findViewById(R.id.layout_suite);
		// A new ImageView is created on each onCreateDialog call, so each freshly inflated layout
		// gets exactly one layers image.
		ImageView imageView = new ImageView(getActivity());
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_layers));
		layoutSuit.addView(imageView);

		TextView dialogTitle  = (TextView) rootView.findViewById(R.id.dialog_title);
		dialogTitle.setText(title);
		TextView dialogMessage  = (TextView) rootView.findViewById(R.id.dialog_message);
		dialogMessage.setText(message);

		Button buttonOK = (Button) rootView.findViewById(R.id.button_ok);
		// Only the OK button is set up, and nothing else in the layout is changed here.
		buttonOK.setVisibility(View.VISIBLE); //Set window as to alert ok dialog
		buttonOK.setText(getString(R.string.ok));
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (customLevelDialogClickListener != null)
				{
					customLevelDialogClickListener.onCustomLevelDialogClicked();
				}

				CustomLevelDialog.this.dismiss();
			}
		});

		customDialog.setContentView(rootView);

		return customDialog;
	}

}
