// Stand-in for the NetEase IM SDK's decoder (com.netease.nimlib.core.protocol.pack.Decoder): reads one
// Stats as PacketWriter.putStats writes it.
package com.netease.nimlib.core.protocol.pack;

import com.netease.nimlib.core.protocol.model.Stats;

public final class Decoder {
	public static Stats readStats(Buffer buffer) {
		Stats stats = new Stats();
		int count = buffer.readInt();
		for (int i = 0; i < count; i++) {
			int key = buffer.readInt();
			stats.put(key, buffer.readInt());
		}
		return stats;
	}
}
