/*
 * Exports a screenshot of the current window as a PNG and offers it through the share chooser. The
 * constructor checks the storage write permission and asks for it if it is missing. onPreExecute
 * grabs the window's drawing cache and shows a progress dialog. doInBackground writes the bitmap
 * to a timestamped file in a folder on external storage. onPostExecute then shares the file
 * through a FileProvider URI or shows a failure toast. The file field carries the result from the
 * background step to onPostExecute, and null there means the save failed.
 */
package de.zalratec.zwanzigab.view.screen.analysis;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.DateFormatter;
import de.zalratec.zwanzigab.util.RANKING_TYPE;
import de.zalratec.zwanzigab.util.RankingTypeHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.joda.time.DateTime;

public class StatStoreAndExportTask extends AsyncTask<Void, Void, String[]>{

    /**
     * Used for resources, the window to capture, the dialog, the toast and starting the chooser,
     * so it must be the activity that is on screen.
     */
    Activity context;

    ProgressDialog progressDialog;
    File file;
    Bitmap screenshot;

    /**
     * Used only as the last part of the file name, turned into text by rankingTypeHelper.
     */
    RANKING_TYPE rankingType;

    RankingTypeHelper rankingTypeHelper;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public StatStoreAndExportTask(Activity context,RANKING_TYPE rankingType){
        this.context = context;

        this.rankingType = rankingType;

        this.rankingTypeHelper = new RankingTypeHelper(context);

        // The permission request is asynchronous, so the constructor returns without waiting for
        // the answer.
        verifyStoragePermissions(this.context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // screenshot of the whole window via the drawing cache, taken here on the UI thread
        View rootView = context.getWindow().getDecorView();
        rootView.setDrawingCacheEnabled(true);
        rootView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The cache is null if the view has no drawing yet. Compressing it then throws in
        // saveStat, which is caught there and ends in the failure toast.
        screenshot = rootView.getDrawingCache();

        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.exporting));
        progressDialog.show();
    }

    @Override
    protected String[] doInBackground(Void... params) {
        file = saveStat();
        return new String[]{""};
    }

    @Override
    protected void onPostExecute(String[] exportText) {

        // The dialog is dismissed before either outcome, so it closes on success and on failure
        // alike.
        progressDialog.dismiss();
        if(file != null) {

            // The authority, package name plus ".de.zalratec.zwanzigab.provider", must match the
            // app's declared FileProvider. The file must also lie under a path that provider
            // exposes, otherwise getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".de.zalratec.zwanzigab.provider", file);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // The share text joins fixed resource strings around the exported file's name.
            intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.export_analysis_client_text) + file.getName() + context.getString(R.string.message_signature) + context.getString(R.string.link_google_play));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/png");
            // The read grant lets the receiving app open the content URI without holding a storage
            // permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.export_with)));
        }else{
            Toast.makeText(context, context.getString(R.string.export_failed), Toast.LENGTH_LONG).show();
        }
        super.onPostExecute(exportText);
    }

    /**
     * Returns the written file, or null if creating or writing it throws.
     */
    private File saveStat(){
        File dir;
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The folder sits at the external storage root and is named after the app name resource
        // plus " Analysis".
        dir = new File(root + "/" + context.getString(R.string.app_name) + " Analysis");

        if (!dir.exists()) {
            try {
                // The result of mkdir is not checked. If the folder still does not exist, creating
                // the file below throws and saveStat returns null.
                dir.mkdir();
                dir.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The name joins the app name, the current time formatted in the device locale, and the
        // ranking type, as in AppName_<time>_<type>.png. Two exports whose times format to the
        // same text share a name, and the later write replaces the earlier content.
        File statisticsFile = new File(dir.getPath() + "/" + context.getString(R.string.app_name) + "_" + DateFormatter.getDefaultTimeFormatter(context).withLocale(context.getResources().getConfiguration().locale).print(new DateTime()) + "_" + this.rankingTypeHelper.getStringFromType(this.rankingType) + ".png");

        try {

            statisticsFile.createNewFile();

            // The stream is closed when the block is left, also when compress throws.
            try (FileOutputStream out = new FileOutputStream(statisticsFile)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush(); // Not really required
            }

            return statisticsFile;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only checks the permission and, if it is missing, asks for it; the call returns at once. The
     * answer arrives later in the activity's onRequestPermissionsResult under request code
     * REQUEST_EXTERNAL_STORAGE.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

}
