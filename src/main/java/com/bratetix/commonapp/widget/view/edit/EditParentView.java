/*
 * Detects the soft keyboard showing and hiding while an attached EditText is in use, and reports
 * it through EditListener. Focus on the EditText registers this view as a global layout listener.
 * Each layout pass compares the screen height with the bottom of the visible window frame. Once a
 * keyboard that was shown goes away, the listener is removed and the EditText loses focus, so the
 * next focus starts the cycle again.
 */
package com.bratetix.commonapp.widget.view.edit;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.screen.ScreenCache;

public class EditParentView extends FrameLayout implements View.OnFocusChangeListener, ViewTreeObserver.OnGlobalLayoutListener {
    private ScreenCache screenCache;
    public EditListener editListener;

    public EditParentView(@NonNull Context context) {
        super(context);
    }

    public EditParentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EditParentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EditParentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private Rect visibleFrame = new Rect();
    private int lastKeyboardHeight;
    private boolean keyboardShown = false;

    @Override
    public void onGlobalLayout() {
        getWindowVisibleDisplayFrame(visibleFrame);
        if (screenCache == null) {
            // The screen cache is looked up on the first layout pass and reused after that.
            screenCache = ScreenCache.getCache(App.initStack());
        }
        int screenHeight = screenCache.screenHeight;
        // For example, a screen height of 2000 with a visible bottom of 1200 gives 800. That is
        // above 2000/5 = 400, so it is reported as a keyboard 800 tall.
        int heightDiff = screenHeight - visibleFrame.bottom;
        // Callbacks fire only when the difference changes from the previous pass.
        if (heightDiff == lastKeyboardHeight) {
            return;
        }
        if (Math.abs(heightDiff) > screenHeight / 5) {
            if (editListener != null) {
                editListener.onKeyboardShown(heightDiff);
            }
            keyboardShown = true;
        } else {
            if (editListener != null) {
                editListener.onKeyboardHidden();
            }
            // The first pass usually reports hidden before any keyboard has appeared. This check
            // keeps that pass from removing the listener too early.
            if (keyboardShown) {
                unregisterListener();
                keyboardShown = false;
            }
        }

        lastKeyboardHeight = heightDiff;
    }

    private EditText editText;

    public void setEditView(EditText editText) {
        this.editText = editText;
        editText.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            registerListener();
        }
    }

    /**
     * A 0/1 flag keeps the listener from being added twice when focus is gained repeatedly.
     */
    private int listenerRegistered = 0;

    public void registerListener() {
        if (listenerRegistered == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(this);
            listenerRegistered = 1;
        }

    }

    public void unregisterListener() {
        if (editText != null) {
            // Clearing focus means the next focus gain calls registerListener again.
            editText.clearFocus();
        }

        if (listenerRegistered == 1) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
            listenerRegistered = 0;
        }

    }
}
