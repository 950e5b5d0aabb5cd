package com.melmerix.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Finds where a domain's server is: "host" or "host:port", "" when it can't be found. A hosts-style
 * mapping in the system property "quavovo.hosts" ("domain=host:port", several separated by commas)
 * comes first, as a hosts file would; otherwise the domain's address from a name lookup. Does
 * network work: call it off the main thread.
 */
public class ServerLocator {

	public static final String HOSTS_PROPERTY = "quavovo.hosts";

	public static String locate(String domain) {
		for (String entry : System.getProperty(HOSTS_PROPERTY, "").split(",")) {
			int eq = entry.indexOf('=');
			if (eq > 0 && entry.substring(0, eq).trim().equals(domain)) {
				return entry.substring(eq + 1).trim();
			}
		}
		try {
			return InetAddress.getByName(domain).getHostAddress();
		} catch (UnknownHostException e) {
			return "";
		}
	}
}
