/*
 * Wraps an OkHttp Response and the CallMessage that made it, and yields the body decrypted with
 * CipherUtil. body() returns the wrapper itself, so call sites can chain body().string() as on a
 * plain Response.
 */
package com.bratetix.commonapp.util;

import java.io.IOException;
import java.io.Serializable;

import lib.okhttp.simple.CallMessage;
import lib.util.CipherUtil;

import okhttp3.Response;

public class ExecuteResponse implements Serializable {

    private Response response;
    private CallMessage call;


    public void setCall(CallMessage call) {
        this.call = call;
    }

    public CallMessage getCall() {
        return call;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    // 返回解密后的内容，解密失败时返回原文
    public String string() throws IOException {
        // setResponse must be called first. OkHttp lets a body be read only once, so a second
        // string() call fails.
        String body_result = this.response.body().string();
        try {
            body_result = CipherUtil.decrypt(body_result, "YOUR_RESPONSE_KEY");
        } catch (Exception e) {
        }
        return body_result;
    }

    public ExecuteResponse body() {

        return this;
    }

}
