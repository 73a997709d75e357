// Stand-in for the NetEase IM SDK's binary packer (com.netease.nimlib.core.protocol.pack.PacketWriter).
// Layout of this stand-in (read back by Buffer and Decoder): little-endian ints and longs, a boolean
// as one byte, a string as a 2-byte length and UTF-8 bytes, a team id as its numeric long, Stats as
// an int count and (int key, int value) pairs.
package com.netease.nimlib.core.protocol.pack;

import com.netease.nimlib.core.protocol.model.Stats;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class PacketWriter {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public PacketWriter putInt(int v) {
		for (int i = 0; i < 4; i++) {
			out.write(v >>> (8 * i));
		}
		return this;
	}

	public PacketWriter putLong(long v) {
		for (int i = 0; i < 8; i++) {
			out.write((int) (v >>> (8 * i)));
		}
		return this;
	}

	public PacketWriter putBoolean(boolean v) {
		out.write(v ? 1 : 0);
		return this;
	}

	public PacketWriter putString(String s) {
		byte[] bytes = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
		out.write(bytes.length);
		out.write(bytes.length >>> 8);
		out.write(bytes, 0, bytes.length);
		return this;
	}

	public PacketWriter putTeamId(String teamId) {
		return putLong(Long.parseLong(teamId));
	}

	public PacketWriter putStats(Stats stats) {
		Map<Integer, Integer> values = stats.values();
		putInt(values.size());
		for (Map.Entry<Integer, Integer> e : values.entrySet()) {
			putInt(e.getKey());
			putInt(e.getValue());
		}
		return this;
	}

	public byte[] toByteArray() {
		return out.toByteArray();
	}
}
