/*
 * Fits one line of text to the view's width minus its padding. It starts from the size captured at
 * construction and steps down one pixel at a time, and it refits whenever the view's size or its
 * text changes.
 */
package garmevik.jedigames.platform;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView that shrinks its text until it fits its width.
 */
public class GarmeVikAutoScaleTextView extends TextView {
    /**
     * Each fit restarts from this size, so text that gets shorter can grow back to it.
     */
    private float preferredSize;

    public GarmeVikAutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preferredSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit(w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fit(getWidth());
    }

    private void fit(int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        // Zero width before the first layout, and a zero preferred size during calls that
        // TextView's own constructor makes before this field is assigned, both return early;
        // onSizeChanged fits again later.
        if (available <= 0 || preferredSize <= 0) {
            return;
        }
        float size = preferredSize;
        getPaint().setTextSize(size);
        // Measures with the paint directly, with no layout per step, and stops at 8 px: for
        // example, text still too wide at 8 px stays at 8 px and overflows.
        while (size > 8 && getPaint().measureText(getText().toString()) > available) {
            size -= 1;
            getPaint().setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
