/*
 * Covers an area with a plain placeholder colour and can overlay a bar at the top that shows a
 * formatted turn message for a named player. updateStatusText stores the name, formats the
 * message, shows the bar and redraws; hideStatusText removes the bar again. A long press copies
 * the stored player name to the clipboard and confirms with a toast.
 */
package de.zalratec.zwanzigab.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.view.materials.ToastZwanzigAb;

public class TbmCardBlocker extends View {
    Activity context;
    /**
     * Starts true, so the unformatted message set in the constructors is never drawn before
     * updateStatusText runs.
     */
    boolean hideStatusText = true;
    static final int MARGIN  = 10;
    public static final int CARD_OUTLINE = 5;

    int parentWidth;
    int parentHeight;
    /**
     * Static, so every constructor call replaces the one toast helper shared by all instances.
     */
    private static ToastZwanzigAb toastZwanzigAb;

    String statusText;
    /**
     * Kept for the long-press copy; null until updateStatusText is first called.
     */
    String playername;

    int colorOfPlaceholder;

    public TbmCardBlocker(Activity context) {
        super(context);
        this.context = context;
        colorOfPlaceholder = context.getResources().getColor(R.color.colorPrimaryCardBlocker);
        setClickable(true);
        statusText = this.context.getString(R.string.tbm_turn_status);
        // Registered here so a long press works whether or not the status bar is visible.
        setOnLongClickListener(onTextLongClicked);
        toastZwanzigAb = new ToastZwanzigAb(context);
    }

    public TbmCardBlocker(Activity context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        colorOfPlaceholder = context.getResources().getColor(R.color.colorPrimaryCardBlocker);
        setClickable(true);
        statusText = this.context.getString(R.string.tbm_turn_status);
        setOnLongClickListener(onTextLongClicked);
        toastZwanzigAb = new ToastZwanzigAb(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setColor(colorOfPlaceholder);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        canvas.drawRect(new RectF(0, 0, parentWidth, parentHeight), paint);


        if(!hideStatusText){
            // Status bar at the top showing whose turn it is
            Rect textBounds = new Rect();
            // The bar height is the text bound height plus 40, and the baseline is that bound
            // height plus MARGIN. With a 36 px bound, the bar is 76 px tall and the baseline sits
            // at 46. The text is centred using getWidth, while the bar spans the measured
            // parentWidth.
            getTextPaint().getTextBounds(statusText, 0, statusText.length(), textBounds);
            canvas.drawRect(new RectF(0, 0, parentWidth, textBounds.height() + 40), getBackgroundTextPaint());
            canvas.drawText(statusText, getWidth() / 2 - textBounds.width() / 2, textBounds.height() +  MARGIN, getTextPaint());
        }
    }

    private Paint getTextPaint() {
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(4);
        // Text size follows the laid-out height, e.g. 600 px gives 50.
        mPaint.setTextSize(getHeight()/12);
        mPaint.setColor(getResources().getColor(R.color.white_creme));
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        return mPaint;
    }


    private Paint getBackgroundTextPaint() {
        Paint mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.colorPrimary));
        return mPaint;
    }

    public void updateStatusText(String playername){
        this.playername = playername;
        // The resource string is used as a format pattern, with the player name as its argument.
        statusText = String.format(context.getResources().getString(R.string.tbm_turn_status), playername);
        hideStatusText = false;
        invalidate();
    }

    public void hideStatusText(){
        hideStatusText = true;
        invalidate();
    }

    OnLongClickListener onTextLongClicked = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            try
            {
                // Nothing is copied or toasted when no name has been set or the name is empty.
                if(playername != null && playername.length() > 0){
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip label is the app name; the content is the raw player name.
                    ClipData clip = ClipData.newPlainText(context.getString(R.string.app_name), playername);
                    clipboard.setPrimaryClip(clip);
                    toastZwanzigAb.showToast(context, context.getString(R.string.playername_copied_clipboard), Toast.LENGTH_LONG);
                }
            }
            catch(Exception e)
            {
                // Any failure while copying is only printed, and the long press still counts as
                // handled.
                e.printStackTrace();
            }
            // Returning true consumes the long press, so no click follows it on release.
            return true;
        }
    };

}
