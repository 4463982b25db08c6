/*
 * Binds one listener to one request type and forwards each of the seven request events with that
 * type attached. The listener must not be null, since every method calls it directly.
 */
package com.selveno.acient.net;

/**
 * 把一次请求的各个事件连同请求类型交给监听者
 */
public class BaseNetHandler {
	private INetListener listener;
	/** 原样交回，调用方可用 == 比较 */
	private String type;

	public BaseNetHandler(INetListener listener, String type) {
		this.listener = listener;
		this.type = type;
	}

	public void start(Object object) {
		listener.start(type, object);
	}

	public void success(Object object) {
		listener.success(type, object);
	}

	public void dataFailure(Object object) {
		listener.dataFailure(type, object);
	}

	public void failure(Object object) {
		listener.failure(type, object);
	}

	public void cancel(Object object) {
		listener.cancel(type, object);
	}

	public void finish(Object object) {
		listener.finish(type, object);
	}

	/**
	 * BaseHandler passes a long[] of bytes written and total size here.
	 */
	public void progress(Object object) {
		listener.progress(type, object);
	}
}
