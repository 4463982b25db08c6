/*
 * Finds this device's IPv4 address by walking the network interfaces and their addresses in the
 * order the system reports them.
 */
package com.android.chen.lib.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkMonitor {

	// 本机第一个非回环的 IPv4 地址，没有时返回 null
	public static String getRealIp() throws SocketException {
		Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
		// getNetworkInterfaces can return null when the device has no interfaces, hence the check.
		// IPv6 and loopback addresses are skipped.
		while (nets != null && nets.hasMoreElements()) {
			Enumeration<InetAddress> addrs = nets.nextElement().getInetAddresses();
			while (addrs.hasMoreElements()) {
				InetAddress addr = addrs.nextElement();
				if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
					return addr.getHostAddress();
				}
			}
		}
		return null;
	}
}
