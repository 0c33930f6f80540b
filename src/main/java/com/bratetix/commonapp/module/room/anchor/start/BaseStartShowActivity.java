/*
 * Base class for screens that start a broadcast; checkVerify gates entry on the cached user's
 * status and on the config's verification requirement. Banned or pending-review users get a toast
 * and the screen closes. When verification is required, a dialog either routes to the identity
 * screen or closes this screen.
 */
package com.bratetix.commonapp.module.room.anchor.start;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.dialog.GotoVerifyDialog;
import com.bratetix.commonapp.navigation.route.ActivityRouter;

public abstract class BaseStartShowActivity extends BaseRouterActivity {

    /**
     * The ban check runs first, so a verified but banned user is still refused. In the dialog case
     * it returns false without finishing, and the dialog's buttons decide. It returns true when
     * verification is not required.
     */
    protected final boolean checkVerify(boolean canEmpty) {
        UserCache userCache = UserCache.getInstance().getCache();
        if (userCache.isNoPlay()) {// 禁止主播表演
            showToastLong(getResources().getString(R.string.plusfunction_txt_jinbo));
            finish();
            return false;
        }

        if (userCache.isVerified()) {
            return true;
        }

        if (userCache.isVerifing()) {// 待审核
            showToastLong(getResources().getString(R.string.plusfunction_txt_verifing));
            finish();
            return false;
        }
        ConfigCache configCache = ConfigCache.getCache(getApplication());
        if (configCache.need_person_verify) {// 要求必须认证
            showVerifyTip();
            return false;
        }
        return true;
    }

    /**
     * Built once and reused, so repeated checks reshow the same dialog rather than stacking new
     * ones.
     */
    private GotoVerifyDialog needVerifyTip;

    private final void showVerifyTip() {
        if (needVerifyTip == null) {
            needVerifyTip = new GotoVerifyDialog(this);
            needVerifyTip.setVerifyListener(new GotoVerifyDialog.GotoVerifyListener() {

                @Override
                public void onVerify() {
                    super.onVerify();
                    // Opens the identity screen while this activity stays open behind it.
                    ActivityRouter.getActivity("IDENTITYACTIVITY").launch(BaseStartShowActivity.this, null);
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    BaseStartShowActivity.this.finish();
                }

            });
        }
        needVerifyTip.show();
    }
}
