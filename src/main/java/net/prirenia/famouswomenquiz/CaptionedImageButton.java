package net.prirenia.famouswomenquiz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/*
    Image button (gray while not clickable, as CustomImageButton) that writes its content description
    as a caption under its image.
 */
public class CaptionedImageButton extends CustomImageButton {

    /**
     * Field initializers run after super(), so the view's resources are available for the text
     * size.
     */
    private final Paint captionPaint = captionPaint(this);

    public CaptionedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        //the image shrinks to leave room for the caption under it
        setScaleType(ScaleType.FIT_CENTER);
        // Bottom padding grows by one caption line, truncated to whole pixels; FIT_CENTER shrinks
        // the image into what is left.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                getPaddingBottom() + (int) captionPaint.getFontSpacing());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The caption starts where the bottom padding begins. Without a content description
        // nothing is drawn, but the padding stays.
        drawCaption(this, captionPaint, canvas, getHeight() - getPaddingBottom());
    }

    static Paint captionPaint(View view) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity makes the 10sp follow the user's font scale.
        paint.setTextSize(10 * view.getResources().getDisplayMetrics().scaledDensity);
        return paint;
    }

    //writes the view's content description under the given top, in the middle of its width
    static void drawCaption(View view, Paint paint, Canvas canvas, float top) {
        if (view.getContentDescription() != null) {
            // drawText takes a baseline and ascent is negative, so top - ascent puts the text's
            // top at top: ascent -9 gives baseline top + 9.
            canvas.drawText(view.getContentDescription().toString(), view.getWidth() / 2f, top - paint.ascent(), paint);
        }
    }
}
