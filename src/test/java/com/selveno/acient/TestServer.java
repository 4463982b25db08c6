package com.selveno.acient;

import android.os.Looper;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stub backend for the tests, one per class loader, with the app pointed at it.
 */
public class TestServer {
	private static StubServer server;

	public static synchronized StubServer start() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		System.setProperty("acient.server", server.url());
		return server;
	}

	/** Points the app at a one-off server on this machine that answers every call with the handler; start() points it back. */
	public static HttpServer other(HttpHandler answer) throws Exception {
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", answer);
		other.setExecutor(Executors.newCachedThreadPool());
		other.start();
		System.setProperty("acient.server", "http://127.0.0.1:" + other.getAddress().getPort());
		return other;
	}

	/** Points the app at a server that answers every call with 503 once the latch is open; stop(1) lets it answer. */
	public static HttpServer held(CountDownLatch open) throws Exception {
		return other(ex -> {
			try {
				open.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
	}

	/** Runs the paused main looper until the condition holds, as replies arrive from other threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}
}
