package net.prirenia.famouswomenquiz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/*
    Floating action button that writes its content description as a caption under its image.
 */
public class CaptionedFloatingActionButton extends FloatingActionButton {

    /**
     * Field initializers run after super(), so getResources() already works here for the 10sp
     * caption size.
     */
    private final Paint captionPaint = CaptionedImageButton.captionPaint(this);

    public CaptionedFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The caption is drawn over the finished button, starting 8dp below the middle, where a
        // centred 16dp image ends.
        super.onDraw(canvas);
        //under the image, which is at most 16dp high in the middle
        CaptionedImageButton.drawCaption(this, captionPaint, canvas, getHeight() / 2f + 8 * getResources().getDisplayMetrics().density);
    }
}
