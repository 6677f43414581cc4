package com.sun.net.ssl.internal.ssl;

import java.security.Security;

/**
 * Stand-in for the old JSSE provider class, which JDKs since 13 no longer ship. It carries the
 * name and the entries of the JDK's own SunJSSE provider, so Security.addProvider finds that
 * provider already installed and TLS is served by the JDK.
 */
public final class Provider extends java.security.Provider {

	public Provider() {
		super("SunJSSE", "17", "stand-in handing on to the JDK's SunJSSE provider");
		putAll(Security.getProvider("SunJSSE"));
	}
}
