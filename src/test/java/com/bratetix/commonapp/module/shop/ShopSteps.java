package com.bratetix.commonapp.module.shop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.shop.activity.ShopMainActivity;
import com.bratetix.commonapp.start.AppRunner;

/** Steps the shop tests share: open the shop tab as a user would, click what shows a text. */
public class ShopSteps {

    /** Clicks the clickable view holding the visible text (not an input box) under root. */
    public static void click(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("nothing clickable shows " + text + " in " + AppRunner.texts(root));
        }
        v.performClick();
    }

    /** The visible view showing text under v, or null. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && !(v instanceof EditText) && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Signs in and opens the shop tab from the bottom bar. */
    public static ShopMainActivity openShop(AppRunner runner) {
        runner.signIn();
        ViewGroup bottom = runner.current.findViewById(R.id.mainBottom);
        ((ViewGroup) bottom.getChildAt(1)).getChildAt(0).performClick();
        ShopMainActivity shop = runner.follow(ShopMainActivity.class, 10000);
        runner.settle(3000);
        return shop;
    }
}
