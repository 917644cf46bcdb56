/*
 * Drives the app from its launcher entry through up to four screens in one Robolectric run. Each
 * screen is rendered to a PNG and its visible texts are printed. start() first installs the
 * billing binding and resolves the launcher activity. It then loops: build and set up the activity
 * for the current intent, idle the main looper, hand the activity to show(), and take whatever
 * that screen started as the next intent. show() lays the decor view out at a fixed 1080x1920,
 * draws and saves it, then walks the view tree through printTexts().
 */
package de.zalratec.zwanzigab;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start under Robolectric, its host here (README): launches the manifest's
 * MAIN/LAUNCHER activity as the launcher does, then each screen it opens on top, and for
 * each writes a PNG under target/ and prints the texts on the screen.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Installed before any activity is built, so a screen that binds billing while starting
        // finds the service.
        Store.install();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the first launcher entry is used; an empty result fails at get(0) with an index
        // error.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // Setting the class name explicitly gives the intent a component, which the loop's first
        // check requires.
        launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Intent next = launch;
        // The loop ends when a screen starts nothing or starts an intent without a component. It
        // also ends after screens 0 to 3, so screens that keep opening one another cannot loop
        // forever.
        for (int screen = 0; next != null && next.getComponent() != null && screen < 4; screen++) {
            // asSubclass throws ClassCastException if the started component is not an Activity.
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Runs work the screen posted while starting, so it is drawn in a settled state and
            // its started activities are already recorded.
            ShadowLooper.idleMainLooper();
            show(activity, screen);
            // Each call removes the intent it returns; null means the screen opened nothing, which
            // ends the loop.
            next = Shadows.shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void show(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs make the whole tree fill the bitmap size, whatever size the window
        // reports; layout() then places it at the same bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the first screen of class Start becomes target/screen-0-Start.png, relative
        // to the working directory.
        File png = new File("target/screen-" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getName() + " (" + png + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // Children are visited depth-first in child order, so texts print in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
