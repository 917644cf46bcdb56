/*
 * Draws a banner for a time-limited multiplayer free trial and opens the multiplayer subscription
 * screen when tapped. setup runs from every constructor and prepares the text paint and the remote
 * config instance with its bundled defaults. onDraw later reads the trial end time from that
 * config as epoch milliseconds. onDraw paints nothing unless the stored subscription flag is off
 * and the current moment is still before that end time. When it does paint, it draws a two-tone
 * background and a centered days-remaining message. Touches are always consumed, and each finished
 * tap starts the subscription activity.
 */
package de.zalratec.zwanzigab.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.screen.subscription.SubscriptionMultiplayer;

import java.util.Date;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public class FreeTrialMultiplayerBanner extends View {

    // Constants
    public static final int CARD_OUTLINE = 5;

    // Paint
    private Paint paintCircle;
    private Paint paintText;

    // calculated values
    float size;

    // Data
    Context context;
    Preferences preferences;

    // Firebase
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    public FreeTrialMultiplayerBanner(Context context, int deckSize) {
        super(context);
        preferences = new Preferences(context);

        setup(context);
    }

    public FreeTrialMultiplayerBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        preferences = new Preferences(context);

        setup(context);
    }

    public FreeTrialMultiplayerBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        preferences = new Preferences(context);

        setup(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // check whether the multiplayer free trial has not ended yet
        Date currentDate = new Date();
        Date otherDate = new Date();
        // The remote value is read as milliseconds since the epoch; when no value has been
        // fetched, the defaults set in setup supply it.
        otherDate.setTime(mFirebaseRemoteConfig.getLong("KEY_DATE_MULTIPLAYER_FREE_TRIAL_ENDS"));

        // Both conditions must hold. Once the end time is reached or a subscription is active, the
        // view stays blank but still takes its space and still reacts to taps.
        if (!preferences.isSubscriptionActivated() && currentDate.compareTo(otherDate) < 0) {
            // banner bg
            Paint bg = new Paint();
            bg.setAntiAlias(true);
            bg.setStrokeWidth(2);
            bg.setStyle(Paint.Style.FILL_AND_STROKE);
            bg.setStrokeJoin(Paint.Join.ROUND);
            bg.setColor(getResources().getColor(R.color.blue_holo_dark));
            RectF bgRect = new RectF(0, 0, getWidth(), getHeight());
            canvas.drawRect(bgRect, bg);

            Path path = new Path();
            // The lighter shape is a quadrilateral whose top edge starts at w/2 + w/12 and whose
            // bottom edge starts at w/2.2, so its left side slants. For a width of 1200 the top
            // starts at 700 and the bottom at about 545.
            path.moveTo(getWidth() / 2 + (getWidth() / 12), 0);
            path.lineTo(getWidth(), 0);
            path.lineTo(getWidth(), getHeight());
            path.lineTo(getWidth() / 2.2F, (getHeight()));
            path.close();

            bg.setColor(getResources().getColor(R.color.blue_holo_light));
            canvas.drawPath(path, bg);

            // calculate days which are remaining
            LocalDate dateOne = new LocalDate(currentDate);
            LocalDate dateTwo = new LocalDate(otherDate);
            // LocalDate drops the time of day, so this counts whole calendar days between today
            // and the end date.
            Days days = Days.daysBetween(dateOne, dateTwo);

            // text
            Rect bounds = new Rect();
            int nDays = days.getDays();
            // On the end date itself the count is 0 while the trial is still running, so it is
            // shown as 1 instead.
            if (nDays == 0) nDays = 1;

            String text = String.format(getResources().getString(R.string.x_days_remain_free_trial), String.valueOf(nDays));
            paintText.getTextBounds(text, 0, text.length(), bounds);
            // Center alignment is set in setup, so x is the middle of the view; y is the text
            // baseline, so the text sits just above the vertical middle.
            canvas.drawText(text, getWidth() / 2F, (getHeight() / 2), paintText);

        }
    }


    private void setup(Context context) {
        this.context = context;
        // The dimension's pixel size is divided by the density ratio, and the result is used
        // directly as the text size.
        size = convertPixelsToDp(this.context.getResources().getDimensionPixelSize(R.dimen.trumpicon_size), this.context);
        paintCircle = new Paint();
        paintCircle.setColor(getResources().getColor(R.color.blue_holo_dark));

        paintText = new Paint();
        paintText.setTextSize(size);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setColor(getResources().getColor(R.color.white_creme));

        // Firebase
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Set defaults
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    public static float convertPixelsToDp(float px, Context context) {
        float dpi = context.getResources().getDisplayMetrics().densityDpi;
        // Divides by the ratio of the device density to the 160 dpi baseline. For 48 px on a 480
        // dpi screen the ratio is 3 and the result is 16.
        return px / (dpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base handler's result is ignored. Returning true below makes the view receive the
        // rest of each gesture, including the ACTION_UP that triggers navigation.
        super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                Intent subscriptionIntent = new Intent(context, SubscriptionMultiplayer.class);
                context.startActivity(subscriptionIntent);
                break;
        }
        // consume event
        return true;
    }

}
