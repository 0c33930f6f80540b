/*
 * Builds a single-line, centred, 16sp text row for a wheel. It sets no height or colour itself.
 */
package lib.wheelview.one.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One row of a WheelView: centred text; WheelView gives it the row height and colours the
 * selected row.
 */
public class WheelItemView extends TextView {

    public WheelItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }
}
