/*
 * Holds a call's request URL as text; it stays null if the call is null.
 */
package lib.okhttp.simple;

import java.io.Serializable;

import okhttp3.Call;

/**
 * 请求回调中传递的对象,存放请求地址url
 */
public class CallMessage implements Serializable{
	public String requestUrl;
	
	public CallMessage(Call call) {
		if (call != null) {
			requestUrl = call.request().url().toString();
		}
	}
}
