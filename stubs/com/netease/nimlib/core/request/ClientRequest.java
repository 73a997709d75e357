// Stand-in for the NetEase IM SDK's request in flight (com.netease.nimlib.core.request.ClientRequest).
package com.netease.nimlib.core.request;

import com.netease.nimlib.core.protocol.packet.Packet;
import com.netease.nimlib.core.protocol.response.Response;

public abstract class ClientRequest {
	protected final Packet packet;
	protected final RequestContext context;

	public ClientRequest(Packet packet, RequestContext context) {
		this.packet = packet;
		this.context = context;
	}

	/** Ready to send once it has a packet. */
	public boolean isReady() {
		return packet != null;
	}

	public abstract void onMessage(Response res);
}
