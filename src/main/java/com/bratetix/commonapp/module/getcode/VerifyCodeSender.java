/*
 * Requests SMS verification codes and runs the 60-second resend countdown, reporting each state
 * through CodeStatusData events on EventBus. canSend gates requests: it is cleared while a request
 * or countdown is active, and set again on failure or when the countdown ends. A successful send
 * stores its time in CodeTimeCache so that checkCooldown can later resume the remaining countdown.
 * The countdown work runs on a single-thread executor at about one tick per second, and
 * stopCountdown ends the loop and drops the executor.
 */
package com.bratetix.commonapp.module.getcode;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;
import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;

public class VerifyCodeSender {
    public static final int COUNTDOWN_SECONDS = 60;
    private ExecutorService executor;
    private Application application;
    private int countdown = COUNTDOWN_SECONDS;
    private boolean canSend;
    private boolean counting = false;
    /**
     * Status values posted: 0 empty number, 1 code sent, 2 countdown tick with time, 3 countdown
     * over, 4 network failure, 5 server rejection with msg, 6 unreadable response.
     */
    private CodeStatusData statusData;

    public VerifyCodeSender(Application application) {
        this.application = application;
        statusData = new CodeStatusData();
        canSend = true;
    }

    public void sendRegCode(String tel) {
        doSendCode(tel, "reg");
    }

    public void sendCode(String tel) {
        // Sends the same request as sendGenericCode, with no "from" parameter.
        doSendCode(tel, "");
    }

    public void sendFindPwdCode(String tel) {
        doSendCode(tel, "findpwd");
    }

    public void sendGenericCode(String tel) {
        doSendCode(tel, "");
    }

    private void doSendCode(String tel, String from) {
        // Calls are silently ignored while a request or countdown is in progress.
        if (!canSend) {
            return;
        }
        if (StringUtil.isEmpty(tel)) {
            // An empty number is rejected locally and leaves canSend unchanged.
            statusData.status = 0;
            EventBus.getDefault().post(statusData);
            return;
        }
        canSend = false;
        HttpManager.ActionParam actionParam = new HttpManager.ActionParam();
        actionParam.addParam("mobile", tel);
        if (!StringUtil.isEmpty(from)) {
            actionParam.addParam("from", from);
        }
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/users/code?", actionParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable e) {
                statusData.status = 4;
                EventBus.getDefault().post(statusData);
                canSend = true;
            }

            @Override
            public void onSuccess(CallMessage callMessage, String data) {
                try {
                    ResponseResult status = new Gson().fromJson(data, ResponseResult.class);
                    if (status.getApi_code().equals("200")) {
                        // Saving the send time is what lets checkCooldown resume the countdown
                        // when a new sender is created.
                        CodeTimeCache.saveCache(application, TimeUtil.now());
                        statusData.status = 1;
                        statusData.msg = status.getMsg();
                        EventBus.getDefault().post(statusData);
                        startCountdown();
                    } else {
                        canSend = true;
                        statusData.status = 5;
                        statusData.msg = status.getMsg();
                        EventBus.getDefault().post(statusData);
                    }
                } catch (Exception e) {
                    canSend = true;
                    statusData.status = 6;
                    EventBus.getDefault().post(statusData);
                    HttpManager.getInstance(application).reportParseError(callMessage, data);
                }
            }
        });
    }


    public void stopCountdown() {
        counting = false;
        if (executor != null) {
            // shutdownNow interrupts a sleeping tick, and because counting is already false the
            // loop then exits and posts status 3.
            executor.shutdown();
            executor.shutdownNow();
            executor = null;
        }
    }

    public void checkCooldown() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // resume a countdown left over from the last sent code
                long lastTime = CodeTimeCache.getCache(application);
                long now = TimeUtil.now();

                long cooldownTime = now - lastTime;

                // Worked examples: if the code was sent 15 s ago, 60 - 15 leaves 45. If it was
                // sent 75 s ago, the result is -15, which is reset to 60 so nothing resumes. A
                // stored time in the future gives a value above 60, which is capped at 60.
                countdown = COUNTDOWN_SECONDS - (int) (cooldownTime / 1000L);

                if (countdown > COUNTDOWN_SECONDS) {
                    countdown = COUNTDOWN_SECONDS;
                }
                if (countdown < 0) {
                    countdown = COUNTDOWN_SECONDS;
                }

                // Only a partial countdown is resumed, so a code sent less than a second ago still
                // gives 60 and is treated as idle.
                if (countdown < COUNTDOWN_SECONDS) {
                    canSend = false;
                    // This only queues more work on the same single thread, so the tick loop
                    // starts after this task returns.
                    startCountdown();
                }

            }
        });
    }

    private void startCountdown() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                counting = true;
                // The loop counts down to and including 0, so a full countdown from 60 posts 61
                // ticks.
                while (countdown >= 0 &&
                        counting) {
                    // A new event each time: the one posted before may not have been read on the
                    // main thread yet.
                    statusData = new CodeStatusData();
                    statusData.time = String.valueOf(countdown);
                    statusData.status = 2;
                    EventBus.getDefault().post(statusData);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    countdown--;
                }
                // The countdown is reset so the next successful send starts a full 60 again.
                countdown = COUNTDOWN_SECONDS;
                canSend = true;
                statusData = new CodeStatusData();
                statusData.status = 3;
                EventBus.getDefault().post(statusData);
            }
        });
    }

}
