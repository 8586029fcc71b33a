/*
 * Wraps a TypedArray resolved by obtainStyledAttributes. Callers read values through getDrawable
 * and must call recycle when done; after that the array must not be read.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Attribute values resolved from the theme, the given default style attribute and the set.
 */
public class StyledAttributes {
    /**
     * Stored as Object; every reader casts it back to TypedArray.
     */
    public final Object array;

    public StyledAttributes(TypedArray array) {
        this.array = array;
    }

    public static StyledAttributes obtain(Context context, AttributeSet set, int[] attrs, int defStyleAttr) {
        // The final 0 means no default style resource is used as a fallback.
        return new StyledAttributes(context.obtainStyledAttributes(set, attrs, defStyleAttr, 0));
    }

    /**
     * Null when the attribute is not set.
     */
    public Drawable getDrawable(int index) {
        return ((TypedArray) array).getDrawable(index);
    }

    public void recycle() {
        ((TypedArray) array).recycle();
    }
}
