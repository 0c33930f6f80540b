/*
 * Screen for binding a mobile number. The user requests a verification code and then submits the
 * number with that code. VerifyCodeSender and MobileBindHelper do the work and report progress by
 * posting CodeStatusData and MobileBindData. This activity maps those status codes on the main
 * thread to toasts, the send-code label, a progress dialog, or closing the screen.
 */
package com.bratetix.commonapp.module.setting.bind;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.getcode.CodeStatusData;
import com.bratetix.commonapp.module.getcode.VerifyCodeSender;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindMobileActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private EditText et_mobile;
    private EditText et_code;
    private TextView tv_sendcode;
    private TextView tv_submit;
    /**
     * Created in afterOnCreate. sendCode does nothing while it is null.
     */
    private VerifyCodeSender mobileCodeHelper;

    /**
     * Created on the first submit and then kept, so its idle flag can ignore repeat submits while
     * a request is running.
     */
    private MobileBindHelper registHelper;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_mobile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (mobileCodeHelper == null) {
            mobileCodeHelper = new VerifyCodeSender(getApplication());
        }
        // The cooldown check runs each time the screen is created, and its results come back as
        // CodeStatusData.
        mobileCodeHelper.checkCooldown();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        et_mobile = findViewById(R.id.et_mobile);
        et_code = findViewById(R.id.et_code);
        tv_sendcode = findViewById(R.id.tv_sendcode);
        tv_submit = findViewById(R.id.tv_submit);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);

        iv_back.setOnClickListener(this);
        tv_sendcode.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_sendcode) {
            sendCode();
        } else if (id == R.id.tv_submit) {
            submit();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mobileCodeHelper != null) {
            // Stops the sender's countdown together with unregistering, as the screen goes away.
            mobileCodeHelper.stopCountdown();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void sendCode() {
        if (mobileCodeHelper == null) {
            return;
        }
        // Passes the field text unchanged, with no trimming.
        mobileCodeHelper.sendCode(et_mobile.getText().toString());
    }

    private void submit() {
        if (registHelper == null) {
            registHelper = new MobileBindHelper(getApplication());
        }
        // An empty mobile field is reported back as status 5 and an empty code as status 7, both
        // without any progress dialog.
        registHelper.bindMobile(et_mobile.getText().toString(), et_code.getText().toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeStatus(CodeStatusData codeStatusData) {
        // Status codes: 0 shows the mobile tip, 1 shows the code-sent tip, 2 puts the time text on
        // the button, 3 restores the button label, 4 reports a network error, 5 shows the API
        // message, and 6 reports a parse error.
        if (codeStatusData.status == 0) {
            showToastLong(getResources().getString(R.string.Regist_tip_mobile));
        } else if (codeStatusData.status == 1) {
            showToastLong(getResources().getString(R.string.Regist_tip_codeok));
        } else if (codeStatusData.status == 2) {
            tv_sendcode.setText(codeStatusData.time);
        } else if (codeStatusData.status == 3) {
            tv_sendcode.setText(getResources().getString(R.string.Regist_txt_getcode));
        } else if (codeStatusData.status == 4) {
            showNetException();
        } else if (codeStatusData.status == 5) {
            showApiError(codeStatusData.msg);
        } else if (codeStatusData.status == 6) {
            showJsonError();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegistStatus(MobileBindData mobileBindData) {
        // Status 0 opens the progress dialog. Statuses 1 to 3 close it and report the error.
        // Status 4 means the bind succeeded and closes the screen. Statuses 5 and 7 are input
        // checks posted before any request, so there is no dialog to dismiss. Other values are
        // ignored.
        switch (mobileBindData.status) {
            case 0:
                showProgress();
                break;
            case 1:
                dismissProgress();
                showNetException();
                break;
            case 2:
                dismissProgress();
                showJsonError();
                break;
            case 3:
                dismissProgress();
                showApiError(mobileBindData.msg);
                break;
            case 4:
                dismissProgress();
                finish();
                break;
            case 5:
                showToastLong(getResources().getString(R.string.Regist_tip_mobile));
                break;
            case 7:
                showToastLong(getResources().getString(R.string.Regist_tip_code));
                break;
        }
    }


}
