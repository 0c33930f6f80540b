/*
 * Collects identity details (name, phone, SMS code, ID number and type, bank account, agent and
 * optionally two ID photos) and posts them to a verification endpoint. Two modes share one submit
 * path, and the mode is read from whether the photo panel is visible. In photo mode the picked
 * images are compressed on a worker thread before the upload. In the other mode no photos are
 * sent; a successful post fetches a Base64-encoded URL and opens it in Alipay, and the next resume
 * after that hand-off queries the server for the result. Verification-code progress arrives as
 * EventBus events from the code sender and is shown on the send button.
 */
package com.bratetix.commonapp.module.identy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.getcode.CodeStatusData;
import com.bratetix.commonapp.module.getcode.VerifyCodeSender;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.StringResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonbase.config.PathConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.Base64Util;
import lib.util.ImageCompressor;
import lib.util.StringUtil;
import lib.util.TimeUtil;
import lib.util.IntentUtil;
import lib.util.PhotoPicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One TextWatcher instance serves every watched input, so any edit in any of them reaches
 * afterTextChanged and re-runs checkSubmit.
 */
public class IdentityActivity extends BaseTitleActivity implements TextWatcher {


    private ImageView iv_back;
    private ImageView iv_id_1;
    private ImageView iv_id_2;
    private EditText et_name;
    private EditText et_name_1;
    private EditText et_name_2;
    private EditText et_mobile;
    private EditText et_code;
    private EditText et_identify;
    private TextView tv_sendcode;
    private TextView tv_submit;
    private EditText et_count;
    private TextView tv_bank;
    private LinearLayout bankLL;
    private LinearLayout agentLL;
    private TextView tv_agent;
    private TextView tv_up;
    private TextView tv_zima;
    private LinearLayout upphotoLL;
    private LinearLayout idtypeLL;
    private TextView tv_idtype;
    private RelativeLayout ivid1RL;

    private VerifyCodeSender mobileCodeHelper;
    private ExecutorService mExecutorService;

    /**
     * Built on the main thread by submit and read later by uploadInfo on the executor thread, so
     * it must be assigned before compressPhoto is called.
     */
    private RequestParam mSubmitParams;
    private String tip1;
    /**
     * Filled from the ZIMARESULT intent extra and read only in onResumed, together with hasDoZiMa.
     */
    private boolean isZiMaPassed = false;
    private boolean hasDoZiMa = false;// 是否已经进入支付宝拉起验证

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_identity);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Defaults to false when the launching intent carries no ZIMARESULT extra.
        isZiMaPassed = intent.getBooleanExtra("ZIMARESULT", false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Android calls onNewIntent before onResume when the running activity is brought back with
        // a new intent, so the refreshed flag is already in place when onResumed checks it.
        isZiMaPassed = intent.getBooleanExtra("ZIMARESULT", false);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy. The two must stay paired, since EventBus
        // holds a reference to each registered subscriber and delivers onCodeStatus to it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The sender is created once and reused; sendCode does nothing while it is still null.
        if (mobileCodeHelper == null) {
            mobileCodeHelper = new VerifyCodeSender(getApplication());
        }
        mobileCodeHelper.checkCooldown();
    }

    @Override
    protected void onDestroy() {
        // The countdown is stopped before unregistering, so its timer does not outlive the screen.
        if (mobileCodeHelper != null) {
            mobileCodeHelper.stopCountdown();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        iv_id_1 = findViewById(R.id.iv_id_1);
        iv_id_2 = findViewById(R.id.iv_id_2);
        et_name = findViewById(R.id.et_name);
        et_name_1 = findViewById(R.id.et_name_1);
        et_name_2 = findViewById(R.id.et_name_2);
        et_mobile = findViewById(R.id.et_mobile);
        et_code = findViewById(R.id.et_code);
        et_identify = findViewById(R.id.et_identify);
        tv_sendcode = findViewById(R.id.tv_sendcode);
        tv_submit = findViewById(R.id.tv_submit);
        et_count = findViewById(R.id.et_count);
        tv_bank = findViewById(R.id.tv_bank);
        bankLL = findViewById(R.id.bankLL);
        agentLL = findViewById(R.id.agentLL);
        tv_agent = findViewById(R.id.tv_agent);
        tv_up = findViewById(R.id.tv_up);
        tv_zima = findViewById(R.id.tv_zima);
        upphotoLL = findViewById(R.id.upphotoLL);
        idtypeLL = findViewById(R.id.idtypeLL);
        tv_idtype = findViewById(R.id.tv_idtype);
        ivid1RL = findViewById(R.id.ivid1RL);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_sendcode.setOnClickListener(this);
        iv_id_1.setOnClickListener(this);
        // These views are null-checked because findViewById returns null when the inflated layout
        // has no view with that id; the same holds for et_identify, the name fields and idtypeLL.
        if (iv_id_2 != null) {
            iv_id_2.setOnClickListener(this);
        }
        tv_submit.setOnClickListener(this);
        et_code.addTextChangedListener(this);
        if (et_identify != null) {
            et_identify.addTextChangedListener(this);
        }
        et_mobile.addTextChangedListener(this);
        if (et_name != null) {
            et_name.addTextChangedListener(this);
        }
        if (et_name_1 != null) {
            et_name_1.addTextChangedListener(this);
        }
        if (et_name_2 != null) {
            et_name_2.addTextChangedListener(this);
        }
        et_count.addTextChangedListener(this);
        bankLL.setOnClickListener(this);
        agentLL.setOnClickListener(this);
        tv_zima.setOnClickListener(this);
        tv_up.setOnClickListener(this);
        if (idtypeLL != null) {
            idtypeLL.setOnClickListener(this);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit of any watched field, after the text has changed.
        checkSubmit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dispatches by view id; an id with no case, such as a view registered by the base class,
        // falls through without action.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_id_1:
                takePhoto1();
                break;
            case R.id.iv_id_2:
                takePhoto2();
                break;
            case R.id.tv_sendcode:
                sendCode();
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.bankLL:
                chooseBank();
                break;
            case R.id.agentLL:
                chooseAgent();
                break;
            case R.id.tv_up:
                upClick();
                break;
            case R.id.tv_zima:
                zimaClick();
                break;
            case R.id.idtypeLL:
                chooseIdType();
                break;
        }

    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // The flag is cleared first so that only the first resume after the Alipay hand-off is
        // handled. If no ZIMARESULT=true intent arrived before this resume, the failure toast is
        // shown instead of a server query.
        if (hasDoZiMa) {
            hasDoZiMa = false;
            if (isZiMaPassed) {
                getZiMaAuthResult();
            } else {
                showToastShort("认证失败");
            }
        }
    }

    @Override
    protected void onLayoutShowed() {
        super.onLayoutShowed();
        if (ivid1RL != null) {
            ViewGroup.LayoutParams layoutParams = ivid1RL.getLayoutParams();
            // A width of 0 means the container has not been measured yet, so the height is left
            // alone. For example, a width of 1000 px gives a height of 726 px.
            if (ivid1RL.getWidth() != 0) {
                layoutParams.height = (int) (ivid1RL.getWidth() * 0.726f);
                ivid1RL.setLayoutParams(layoutParams);
            }
        }

    }

    /**
     * Whatever the fields contain, the button ends enabled and the method returns true, so
     * zimaClick always goes on to submit.
     */
    private boolean checkSubmit() {
        tv_submit.setEnabled(false);
        isZiMa();

        tv_submit.setEnabled(true);
        return true;
    }

    private void sendCode() {
        if (mobileCodeHelper == null) {
            return;
        }
        // The phone number is passed exactly as typed; any check on it is left to the sender.
        mobileCodeHelper.sendGenericCode(et_mobile.getText().toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeStatus(CodeStatusData data) {
        // Delivered on the main thread (ThreadMode.MAIN), so views can be updated here. Status 0
        // shows the mobile-number tip, 2 puts the remaining time on the button, and 3 restores its
        // label; values outside 0–6 are ignored.
        if (data.status == 0) {
            showToastLong(getResources().getString(R.string.Regist_tip_mobile));
        } else if (data.status == 1) {// 验证码发送成功
            showToastLong(getResources().getString(R.string.Regist_tip_codeok));
        } else if (data.status == 2) {// 正在倒计时
            tv_sendcode.setText(data.time);
        } else if (data.status == 3) {// 结束了倒计时
            tv_sendcode.setText(getResources().getString(R.string.Regist_txt_getcode));
        } else if (data.status == 4) {// 网络错误
            showNetException();
        } else if (data.status == 5) {// Api错误
            showApiError(data.msg);
        } else if (data.status == 6) {// json错误
            showJsonError();
        }
    }

    private void takePhoto1() {
        // Request codes 12 and 13 must match the photo branches in onActivityResult.
        PhotoPicker.pickPhoto(this, 12);
    }

    private void takePhoto2() {
        PhotoPicker.pickPhoto(this, 13);
    }

    /**
     * photo_1 and photo_2 are the picked source paths and the *_out_* fields are the compression
     * targets; agentid, banktype and idtype hold the CODE extras returned by the choosers.
     */
    private String photo_1;
    private String photo_out_1;
    private String photo_2;
    private String photo_out_2;
    private String agentid;
    private String banktype;
    private String idtype;

    private void submit() {
        // Kept in a field because onUploadProgress prefixes every progress message with it.
        tip1 = getResources().getString(R.string.Iden_tip_5);
        showProgress(tip1);
        ActionParam actionParam = new ActionParam();

        String name = "";
        if (et_name != null) {
            name = et_name.getText().toString();
        }
        // A non-empty et_name_1 replaces et_name, then a non-empty et_name_2 is appended with no
        // separator. For example, "Li" and "Lei" give "LiLei".
        if (et_name_1 != null) {// 有输入内容 优先取输入的值
            String tname1 = et_name_1.getText().toString();
            if (!StringUtil.isEmpty(tname1)) {
                name = tname1;
            }
        }
        if (et_name_2 != null) {
            String tname2 = et_name_2.getText().toString();
            if (!StringUtil.isEmpty(tname2)) {
                name = name + tname2;
            }
        }
        // Every field follows the same rule: an empty value is left out of the request rather than
        // sent blank.
        if (!StringUtil.isEmpty(name)) {
            actionParam.addParam("name", name);
        }

        String phone = et_mobile.getText().toString();
        if (!StringUtil.isEmpty(phone)) {
            actionParam.addParam("phone", phone);
        }
        String code = et_code.getText().toString();
        if (!StringUtil.isEmpty(code)) {
            // The SMS verification code is sent under the key "token".
            actionParam.addParam("token", code);
        }
        if (et_identify != null) {
            String identify = et_identify.getText().toString();
            if (!StringUtil.isEmpty(identify)) {
                actionParam.addParam("id_card_no", identify);
            }
        }
        if (!StringUtil.isEmpty(idtype)) {
            actionParam.addParam("id_card_type", idtype);
        }
        // The files are added by their output paths before compressPhoto writes them, so each File
        // names the compressed copy that will exist by upload time.
        if (!isZiMa()) {
            // 普通认证 需要上传2张图片
            if (!StringUtil.isEmpty(photo_out_1)) {
                File file = new File(photo_out_1);
                actionParam.addFile("id_hand_pic", file);// 手持身份证
            }

            if (!StringUtil.isEmpty(photo_out_2)) {
                File file2 = new File(photo_out_2);
                actionParam.addFile("id_pic", file2);
            }
        }

        if (!StringUtil.isEmpty(banktype)) {
            actionParam.addParam("banktype", banktype);
        }
        String countstr = et_count.getText().toString();
        if (!StringUtil.isEmpty(countstr)) {
            actionParam.addParam("banknumber", countstr);
        }
        if (!StringUtil.isEmpty(agentid)) {
            actionParam.addParam("agentid", agentid);
        }

        mSubmitParams = actionParam;

        compressPhoto();
    }

    private void compressPhoto() {
        // The pool is created lazily and reused by later submits from this screen.
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isZiMa()) {// 是否是芝麻认证 如果是芝麻认证 则不需要压缩图片
                        showProgress("正在压缩图片0/2");
                        if (!StringUtil.isEmpty(photo_1) && !StringUtil.isEmpty(photo_out_1)) {
                            // Compression runs only when both the source and target paths are set,
                            // so an unpicked photo is simply skipped.
                            ImageCompressor.compress(photo_1, photo_out_1, 500, false);
                        }
                        showProgress("正在压缩图片1/2");
                        if (!StringUtil.isEmpty(photo_2) && !StringUtil.isEmpty(photo_out_2)) {
                            ImageCompressor.compress(photo_2, photo_out_2, 500, false);
                        }
                        showProgress("正在压缩图片2/2");
                    }
                    // Runs on the worker thread once compression is done; the post itself is
                    // asynchronous.
                    uploadInfo();
                } catch (FileNotFoundException e) {
                    // A missing source file stops the flow here, and nothing is uploaded.
                    showToastLong("FileNotFound");
                    dismissProgressAll();
                }
            }
        });


    }

    private void uploadInfo() {
        HttpManager.getInstance(getApplication()).postAsync(ApiUrls.mainHost + "v2/userVerify?", mSubmitParams, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable e) {
                dismissProgressAll();
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String response) {
                dismissProgressAll();
                try {
                    ResponseResult result = new Gson().fromJson(response, ResponseResult.class);
                    // If api_code is null, the equals call throws inside the try, and the case is
                    // reported as a JSON error.
                    if (result.getApi_code().equals("200")) {
                        /**
                         * 这里要判断是不是芝麻认证，如果是，需要跳转到支付宝，完成后再返回进行刷新。
                         * 如果不是，则直接刷新
                         **/
                        if (isZiMa()) {
                            // In this mode a successful post only starts the second step; the
                            // screen stays open until the result query succeeds.
                            getZiMaAuthUrl();
                        } else {
                            showApiSuccess(result.getApi_msg());
                            UserManager.postUserQuery();
                            finish();
                        }
                    } else {
                        showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    showJsonError();
                    HttpManager.getInstance(getApplication()).reportParseError(callMessage, response);

                }
            }

            @Override
            public void onUploadProgress(long currentBytes, long totalBytes, boolean done) {
                // Percent is computed in float and cut to 5 characters. For example, 1 of 3 bytes
                // gives "33.333332", which becomes "33.33"; "100.0" is already 5 characters and
                // stays as is.
                String s = String.valueOf((float) currentBytes / totalBytes * 100);
                if (s.length() > 5) {
                    s = s.substring(0, 5);
                }
                showProgress(tip1 + " " + s + "%");
            }
        });
    }

    private void zimaClick() {
        // Hiding the photo panel is what makes isZiMa return true, so this must happen before
        // submit runs.
        upphotoLL.setVisibility(View.INVISIBLE);
        tv_submit.setVisibility(View.INVISIBLE);
        if (checkSubmit()) {
            submit();
        }
    }

    private void upClick() {
        // Showing the panel again switches submission back to photo mode.
        upphotoLL.setVisibility(View.VISIBLE);
        tv_submit.setVisibility(View.VISIBLE);
    }

    private boolean isZiMa() {
        // Both INVISIBLE and GONE count as the non-photo mode.
        return upphotoLL.getVisibility() != View.VISIBLE;
    }

    private void getZiMaAuthUrl() {
        ActionParam actionParam = new ActionParam();
        // Asks the server to return the verification URL Base64-encoded in the response's data
        // field.
        actionParam.addParam("encode", "base64");
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.mainHost + "v2/certification?", actionParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable e) {
                // On network failure the activity closes without a message.
                finish();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String response) {
                try {
                    StringResponse stringResponse = new Gson().fromJson(response, StringResponse.class);
                    if (stringResponse.getApi_code().equals("200")) {
                        String url = stringResponse.data;
                        // The data string is Base64-decoded and read as UTF-8 to get the URL
                        // handed to doZiMaVerify.
                        byte[] byt = Base64Util.decode(url);
                        final String verifyUrl = new String(byt, "UTF-8");
                        // 回调在网络线程上，拉起支付宝或弹出对话框要回到主线程
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                doZiMaVerify(verifyUrl);
                            }
                        });
                    } else {
                        // On a non-200 code the error is shown and the screen stays open.
                        showApiError(stringResponse.getApi_msg());
                    }
                } catch (Exception e) {
                    showJsonError();
                    HttpManager.getInstance(getApplication()).reportParseError(callMessage, response);
                }
            }


        });
    }

    private void chooseBank() {
        // Request codes 10, 18 and 11 must match the branches in onActivityResult; each chooser
        // returns CODE and NAME extras.
        startActivityForResult(new Intent(this, BankChooseActivity.class), 10);
    }

    private void chooseIdType() {
        startActivityForResult(new Intent(this, IdTypeChooseActivity.class), 18);
    }

    private void chooseAgent() {
        startActivityForResult(new Intent(this, AgentChooseActivity.class), 11);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied, so cancelling a chooser or picker keeps the earlier
        // values.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 12) {
                photo_1 = PhotoPicker.getPathFromUri(this, data.getData());
                // Each pick builds a fresh timestamped output path, so re-picking a photo does not
                // reuse the previous compressed file.
                photo_out_1 = PathConfig.TEMP_DIR + TimeUtil.now() + ".jpg";
                ImageLoader.loadSource(this, iv_id_1, photo_1);
                checkSubmit();
            } else if (requestCode == 13) {
                photo_2 = PhotoPicker.getPathFromUri(this, data.getData());
                photo_out_2 = PathConfig.TEMP_DIR + TimeUtil.now() + ".jpg";
                ImageLoader.loadSource(this, iv_id_2, photo_2);
                checkSubmit();
            } else if (requestCode == 10) {
                // Only CODE is sent on submit; NAME is just displayed.
                banktype = data.getStringExtra("CODE");
                tv_bank.setText(data.getStringExtra("NAME"));
                checkSubmit();
            } else if (requestCode == 18) {
                idtype = data.getStringExtra("CODE");
                tv_idtype.setText(data.getStringExtra("NAME"));
                checkSubmit();
            } else if (requestCode == 11) {
                agentid = data.getStringExtra("CODE");
                tv_agent.setText(data.getStringExtra("NAME"));
                checkSubmit();
            }
        }
    }


    private void doZiMaVerify(String result) {
        // Checks whether any installed activity handles the alipays scheme before trying to launch
        // it.
        if (hasApplication()) {
            // The decoded URL is URL-encoded into the url parameter of the alipays launch link.
            String openUrl = "alipays://platformapi/startapp?appId=20000067&url=" + StringUtil.urlEncode(result);
            startActivity(IntentUtil.getBrowserIntent(openUrl));
            // Set after startActivity so that the resume on return from Alipay triggers
            // onResumed's result handling.
            hasDoZiMa = true;
        } else {
            // When no handler exists, a dialog offers a download page in the browser; hasDoZiMa
            // stays false, so returning does not query a result.
            new AlertDialog.Builder(this)
                    .setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse("https://m.alipay.com");
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("算了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        }
    }

    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        // Returns true when the query finds at least one match; a null or empty list counts as not
        // installed.
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    private void getZiMaAuthResult() {
        // No parameters are sent, so the request carries only what HttpManager itself adds.
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.mainHost + "v2/certification_query?", (RequestParam) null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable e) {
                showNetException();
                finish();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String response) {
                try {
                    ResponseResult result = new Gson().fromJson(response, ResponseResult.class);
                    // On success the user data is refreshed and the screen closes; any other code
                    // shows the error and leaves the screen open.
                    if (result.getApi_code().equals("200")) {
                        showApiSuccess(result.getApi_msg());
                        UserManager.postUserQuery();
                        finish();
                    } else {
                        showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    showJsonError();
                    HttpManager.getInstance(getApplication()).reportParseError(callMessage, response);
                }
            }
        });
    }
}
