/*
 * Plain event with one boolean flag, false by default.
 */
package com.bratetix.commonapp.widget.activity.share;

/**
 * Check-in share result: ShareChooseActivity posts it after a share; with result true the check-in screen checks in.
 */
public class SignShareResult {
    public boolean result;
}
