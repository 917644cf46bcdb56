/*
 * Shows a non-cancelable progress dialog with the given title as soon as it is constructed, and
 * closes it through dismiss().
 */
package de.zalratec.zwanzigab.view.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.zalratec.zwanzigab.R;

public class ZwanzigAbProgressDialog extends ProgressDialog {

    ProgressDialog progressDialog;
    Activity activity;
    String title;

    public ZwanzigAbProgressDialog(Activity activity, String title) {
        super(activity);
        this.activity = activity;
        this.title = title;

        // Shows a separate ProgressDialog held in progressDialog, not this instance; dismiss()
        // below acts on that inner dialog.
        progressDialog = new ProgressDialog(this.activity);
        progressDialog.setCancelable(false);
        progressDialog.show();

        LayoutInflater layoutInflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.progress_dialog, (ViewGroup) this.activity.findViewById(R.id.root_progress_dialog));
        TextView textViewTitle = (TextView) view.findViewById(R.id.title_progress_bar);
        textViewTitle.setText(title);

        // Replaces the shown dialog's content with the custom layout that carries the title.
        progressDialog.setContentView(view);
    }

    @Override
    public void dismiss() {
        try {
            // Any exception from closing the inner dialog is printed and not rethrown.
            progressDialog.dismiss();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
