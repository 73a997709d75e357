// Stand-in for the video SDK's byte helpers (com.netease.rtc.bitrate.ByteUtils): little-endian like the
// timestamp of the 20-byte video header.
package com.netease.rtc.bitrate;

public final class ByteUtils {
	public static byte[] intToBytes(int v) {
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
	}

	public static int bytesToInt(byte[] b, int offset) {
		return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16 | (b[offset + 3] & 0xFF) << 24;
	}
}
