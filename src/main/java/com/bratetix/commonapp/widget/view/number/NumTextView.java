/*
 * A text view whose setWanText shortens numeric strings longer than four characters by dividing
 * them by 10000 or 100000000 and adding a suffix. Text that is shorter, or that cannot be parsed
 * as a long, is shown unchanged; the other setters pass text straight to setText.
 */
package com.bratetix.commonapp.widget.view.number;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import lib.util.StringUtil;

public class NumTextView extends AppCompatTextView {
    public NumTextView(Context context) {
        super(context);
    }

    public NumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNormalText(String txt) {
        setText(txt);
    }

    public void setWanText(String txt) {
        // Text that StringUtil.isEmpty accepts is shown as 0.
        if (StringUtil.isEmpty(txt)) {
            txt = "0";
        }
        // Length counts characters, so a leading minus sign counts too; for example, "123456789"
        // (nine characters) becomes 1.23456789 before it is formatted with the pattern 0.00.
        if (txt.length() > 8) {
            long num = 0;
            try {
                num = Long.parseLong(txt);
            } catch (Exception e) {
                // Long text that is not a whole number, such as "12345.678", is shown as typed.
                setText(txt);
                return;
            }
            double num2 = num / (double) 100000000;
            try {
                txt = StringUtil.format(num2, "0.00") + "亿";
            } catch (Exception e) {
                // keep the raw number if formatting fails
            }

        } else if (txt.length() > 4) {
            long num = 0;
            try {
                num = Long.parseLong(txt);
            } catch (Exception e) {
                setText(txt);
                return;
            }
            // Five to eight characters land here; for example, "56789" becomes 5.6789, which is
            // then formatted with 0.00 and given a suffix.
            double num2 = num / (double) 10000;
            try {
                txt = StringUtil.format(num2, "0.00") + "万";
            } catch (Exception e) {
                // keep the raw number if formatting fails
            }
        }
        // Reached for short input, for formatted values, and for raw digits whose formatting
        // threw.
        setText(txt);
    }

    public void setShiWanText(String txt) {
        setText(txt);
    }

    public void setBaiWanText(String txt) {
        setText(txt);
    }

    public void setQianWanText(String txt) {
        setText(txt);
    }

    public void setYiText(String txt) {
        setText(txt);
    }
}
