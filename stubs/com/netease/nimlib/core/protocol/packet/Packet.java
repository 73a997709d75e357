// Stand-in for the NetEase IM SDK's outgoing packet base (com.netease.nimlib.core.protocol.packet.Packet).
package com.netease.nimlib.core.protocol.packet;

import com.netease.nimlib.core.protocol.pack.PacketWriter;

public abstract class Packet {
	/** The packet body. */
	public abstract PacketWriter encode();

	public abstract byte getType();

	public abstract byte getPriority();
}
