package de.zalratec.zwanzigab.view.materials;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import de.zalratec.zwanzigab.R;

/**
 * Shows the toast_zwanzig_ab layout through one static Toast that all instances share; each
 * message cancels it and takes a new one.
 */
public class ToastZwanzigAb extends Toast {

    private static Toast toast = null;
    /**
     * This field is static, so a gravity passed to the two-argument constructor also applies to
     * toasts shown later through the one-argument constructor.
     */
    private static int GRAVITY = Gravity.BOTTOM;

    public ToastZwanzigAb(Context context) {
        super(context);
        toast = new Toast(context);
    }

    public ToastZwanzigAb(Context context, int gravity) {
        super(context);
        toast = new Toast(context);
        GRAVITY = gravity;
    }

    public void showToast(Activity activity, String message , int toastLength) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_zwanzig_ab, (ViewGroup) activity.findViewById(R.id.toast_layout_root));

        TextView textView = (TextView) layout.findViewById(R.id.toast_text);
        textView.setText(message);

        if (toast != null) {
            toast.cancel();
        }
        // The cancel takes effect later and would hide this Toast shown again, so the message
        // goes into a new one.
        toast = new Toast(activity);

        toast.setDuration(toastLength);
        toast.setView(layout);

        // Whatever vertical gravity is set, the toast is always centred horizontally, with no
        // offset.
        toast.setGravity(GRAVITY | Gravity.CENTER_HORIZONTAL, 0, 0);

        toast.show();
    }
}
