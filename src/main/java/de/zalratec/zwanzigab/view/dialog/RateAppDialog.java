/*
 * Shows a borderless rating prompt with five star images and two buttons. Any star or the positive
 * button sends the user to the app's store page, and the negative button only closes the dialog.
 * The dialog takes no arguments and reports to no listener, so all its behaviour stays inside
 * goToAppStore and the dismiss calls.
 */
package de.zalratec.zwanzigab.view.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.Preferences;

/**
 * Custom dialog to rate the app in the appstore
 */
public class RateAppDialog extends DialogFragment{
	public static final String TAG = "rateAppDialog";

	Preferences preferences;

	/**
	 * Call this method to get an instance of the rate app dialog box.
	 * 
	 * @return a rateAppDialog instance.
	 */
	public static RateAppDialog newInstance()
	{
		// No arguments Bundle is set, because the dialog has no data to restore after recreation.
		return new RateAppDialog();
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

	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		// newing a Dialog with defined style
		final Dialog customDialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		
		View rootView = getActivity().getLayoutInflater().inflate(R.layout.rate_app_dialog, null);

		// All five stars do the same thing, so the chosen rating is not recorded and each star
		// simply opens the store.
		ImageView star1 = (ImageView) rootView.findViewById(R.id.star1);
		star1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToAppStore();
			}
		});

		ImageView star2 = (ImageView) rootView.findViewById(R.id.star2);
		star2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToAppStore();
			}
		});

		ImageView star3 = (ImageView) rootView.findViewById(R.id.star3);
		star3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToAppStore();
			}
		});

		ImageView star4 = (ImageView) rootView.findViewById(R.id.star4);
		star4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToAppStore();
			}
		});

		ImageView star5 = (ImageView) rootView.findViewById(R.id.star5);
		star5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToAppStore();
			}
		});

		Button buttonPositive = (Button) rootView.findViewById(R.id.button_positive);
		buttonPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToAppStore();
			}
		});

		Button buttonNegative = (Button) rootView.findViewById(R.id.button_negative);
		buttonNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RateAppDialog.this.dismiss();
			}
		});

		customDialog.setContentView(rootView);

		return customDialog;
	}
	
	/**
	 * Builds the store link from the running app's package name. It first tries a market: scheme
	 * link, which an installed store app can handle. If no Activity handles it, startActivity
	 * throws ActivityNotFoundException and the Google Play web page for the same package is opened
	 * instead. The dialog is dismissed in both cases.
	 */
	public void goToAppStore()
	{
		final String appPackageName = getActivity().getPackageName();

		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
		}

		// Dismissal follows the store launch, so the prompt is already gone when the user comes
		// back.
		dismiss();
	}
}
