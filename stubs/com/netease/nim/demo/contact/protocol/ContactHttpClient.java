// Stand-in for the IM demo app's contact-server client (com.netease.nim.demo.contact.protocol.ContactHttpClient):
// only its token is touched by the app.
package com.netease.nim.demo.contact.protocol;

public final class ContactHttpClient {
	private static final ContactHttpClient instance = new ContactHttpClient();
	private volatile String token;

	public static ContactHttpClient getInstance() {
		return instance;
	}

	public void resetToken() {
		token = null;
	}
}
