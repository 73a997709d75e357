// Stand-in for the NetEase IM SDK's binary reader (com.netease.nimlib.core.protocol.pack.Buffer),
// reading the little-endian layout PacketWriter writes.
package com.netease.nimlib.core.protocol.pack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Buffer {
	private final ByteBuffer data;

	public Buffer(byte[] bytes) {
		data = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}

	public int readInt() {
		return data.getInt();
	}
}
