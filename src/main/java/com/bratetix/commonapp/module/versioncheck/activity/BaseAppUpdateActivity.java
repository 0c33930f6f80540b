package com.bratetix.commonapp.module.versioncheck.activity;

import com.bratetix.commonapp.application.activity.BaseTransActivity;

/**
 * 版本更新页面的基类。ApkUpdateManager 看栈顶是不是它，栈顶已是更新页时不再打开一个新的。
 */
public abstract class BaseAppUpdateActivity extends BaseTransActivity {
}
