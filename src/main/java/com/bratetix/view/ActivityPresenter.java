/*
 * Keeps the Activity it was given; reset and load have empty bodies and act on nothing.
 */
package com.bratetix.view;

import android.app.Activity;

public class ActivityPresenter {

    private Activity activity;

    public ActivityPresenter(Activity activity) {
        this.activity = activity;
    }

    public void reset() {
    }


    public void load(String url) {

    }

}
