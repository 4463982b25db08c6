/*
 * Callbacks for one request's lifecycle, each given a type tag and payload; failure and
 * dataFailure report whether the callee handled the error.
 */
package com.selveno.acient.net;

public interface INetListener {
	void success(String type, Object object);

	boolean failure(String type, Object object);

	boolean dataFailure(String type, Object object);

	void start(String type, Object object);

	void cancel(String type, Object object);

	void finish(String type, Object object);

	void progress(String type, Object object);
}
