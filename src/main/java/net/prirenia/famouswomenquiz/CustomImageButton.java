/*
 * Ties an image button's colors to its clickable state by filtering its drawable on every
 * setClickable call.
 */
package net.prirenia.famouswomenquiz;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/*
    Image button that shows its image in gray while it is not clickable.
 */
public class CustomImageButton extends androidx.appcompat.widget.AppCompatImageButton {

    /**
     * Created lazily on the first call that disables the button, then reused on later calls.
     */
    ColorMatrix matrix = null;
    ColorMatrixColorFilter filter = null;

    public CustomImageButton(Context context) {
        super(context);
    }

    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Only the current image drawable is filtered, so an image must be set first. If the
        // drawable is replaced later, setClickable must be called again for the new drawable to
        // get the filter.
        Drawable drawable = getDrawable();
        if(clickable) {
            // A null filter removes the grayscale and shows the image in its own colors.
            drawable.setColorFilter(null);
        } else {
            if(matrix == null) {
                matrix = new ColorMatrix();
                matrix.setSaturation(0);
                filter = new ColorMatrixColorFilter(matrix);
            }
            drawable.setColorFilter(filter);
        }
    }
}
