/*
 * Turns async-http callbacks into BaseNetHandler events. Start, cancel and progress pass straight
 * through. Each result path (success, dataErrorMsg and failure) marks the result as delivered.
 * Finish goes to the listener only once both a result has been delivered and onFinish has run,
 * whichever comes second. Replies that are a JSON array or plain text count as failures.
 */
package com.selveno.acient.net.handler;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.selveno.acient.net.BaseNetHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 所有接口处理类的基类：解析返回的JSON，把结果交给BaseNetHandler
 */
public class BaseHandler extends JsonHttpResponseHandler {
	private BaseNetHandler netHandler;
	private boolean isDelivered;
	private boolean isFinished;

	public void setNetHandler(BaseNetHandler netHandler) {
		this.netHandler = netHandler;
	}

	/**
	 * 0 成功；8 成功，但提示绑定手机
	 */
	public boolean isSuccess(int code) {
		return code == 0 || code == 8;
	}

	/**
	 * 数据在前，返回码倒数第二，消息最后
	 */
	public void success(Object... objects) {
		// The varargs array reaches the listener as one Object, so listeners cast it back to
		// Object[]; success(user, 0, "ok") arrives as {user, 0, "ok"}.
		netHandler.success(objects);
		delivered();
	}

	public void dataErrorMsg(String msg, int code) {
		// The listener gets {msg, code}, with code boxed as an Integer.
		netHandler.dataFailure(new Object[] { msg, code });
		delivered();
	}

	private void failure(int statusCode, Object response) {
		// The listener gets {statusCode, response}; for the onFailure paths, response is the
		// Throwable rather than the error body.
		netHandler.failure(new Object[] { statusCode, response });
		delivered();
	}

	/**
	 * JSON在另一线程解析，结果可能晚于onFinish到达：finish等结果送出后再交给监听者
	 */
	private void delivered() {
		isDelivered = true;
		// If no result is ever delivered, finish never reaches the listener.
		if (isFinished) {
			netHandler.finish(null);
		}
	}

	@Override
	public void onFinish() {
		isFinished = true;
		if (isDelivered) {
			netHandler.finish(null);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		// A successful HTTP status whose body is a JSON array is still reported as a failure
		// carrying the array.
		failure(statusCode, response);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		failure(statusCode, responseString);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		failure(statusCode, throwable);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		failure(statusCode, throwable);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		failure(statusCode, throwable);
	}

	@Override
	public void onStart() {
		netHandler.start(null);
	}

	@Override
	public void onCancel() {
		netHandler.cancel(null);
	}

	@Override
	public void onProgress(long bytesWritten, long totalSize) {
		netHandler.progress(new long[] { bytesWritten, totalSize });
	}
}
