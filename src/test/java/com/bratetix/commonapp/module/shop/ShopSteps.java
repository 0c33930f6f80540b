/*
 * Holds the shared route into the shop: sign in, tap the shop tab, and hand back the shop screen
 * once its first content has had time to load.
 */
package com.bratetix.commonapp.module.shop;

import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.shop.activity.ShopMainActivity;
import com.bratetix.commonapp.start.AppRunner;

/** Steps the shop tests share: open the shop tab as a user would, click what shows a text. */
public class ShopSteps {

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
