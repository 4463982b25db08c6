/*
 * Instantiates the handler class through its public no-argument constructor, attaches the
 * BaseNetHandler and rethrows any reflection error as unchecked.
 */
package com.selveno.acient.net.handler;

import com.selveno.acient.net.BaseNetHandler;

/**
 * 创建接口处理类并挂上BaseNetHandler
 */
public class HandlerFactory {

	public static <T extends BaseHandler> T getHandler(Class<T> clazz, BaseNetHandler netHandler) {
		try {
			T handler = clazz.newInstance();
			handler.setNetHandler(netHandler);
			return handler;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
