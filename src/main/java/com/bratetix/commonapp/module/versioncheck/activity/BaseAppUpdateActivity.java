package com.bratetix.commonapp.module.versioncheck.activity;

import com.bratetix.commonapp.application.activity.BaseTransActivity;

/**
 * Base of the version update screens. ApkUpdateManager checks whether the top screen is one, and opens no new one when it is.
 */
public abstract class BaseAppUpdateActivity extends BaseTransActivity {
}
