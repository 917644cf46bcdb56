/*
 * Asks the user a yes/no question about achievement access and reports the answer to the hosting
 * activity. onAttach binds the activity as the listener, so the activity must implement
 * AchievementAccessDialogClickListener. onCreateDialog then builds a borderless dialog whose two
 * buttons call onAchievementAccessClicked with true or false and then dismiss it.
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

import de.zalratec.zwanzigab.R;

public class AchievementAccessDialog extends DialogFragment {

    public static final String TAG = "achievementAccessDialogClickListener";

    AchievementAccessDialogClickListener achievementAccessDialogClickListener;

    /**
     * Implemented by the hosting activity; isAccepted is true for the positive button and false
     * for the negative one.
     */
    public interface AchievementAccessDialogClickListener {
        void onAchievementAccessClicked(boolean isAccepted);
    }

    public static AchievementAccessDialog newInstance() {
        return new AchievementAccessDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Attaching to an activity that does not implement the listener fails at once, rethrowing
        // with the activity's string form in the message.
        try {
            achievementAccessDialogClickListener = (AchievementAccessDialogClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity
                    .toString() + " must implement listener of AchievementAccessDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the plain Dialog takes the view through
        // setContentView.
        View view = inflater.inflate(R.layout.achievement_access_dialog, null);

        Button buttonPositive = (Button) view.findViewById(R.id.button_positive);
        Button buttonNegative = (Button) view.findViewById(R.id.button_negative);

        buttonPositive.setText(getResources().getString(R.string.yes));
        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is delivered first, then the dialog closes. No cancel handler is
                // defined, so closing by back press or outside touch sends no answer at all.
                if (achievementAccessDialogClickListener != null) {
                    achievementAccessDialogClickListener.onAchievementAccessClicked(true);
                }
                dismiss();
            }
        });

        buttonNegative.setText(getResources().getString(R.string.no));
        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (achievementAccessDialogClickListener != null) {
                    achievementAccessDialogClickListener.onAchievementAccessClicked(false);
                }
                dismiss();
            }
        });

        dialog.setContentView(view);
        return dialog;
    }
}
