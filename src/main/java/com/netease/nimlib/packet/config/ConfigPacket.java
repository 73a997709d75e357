/*
 * Packet whose whole body is one Stats value written by putStats, reported as type 7 with priority
 * 1.
 */
package com.netease.nimlib.packet.config;

import com.netease.nimlib.core.protocol.model.Stats;
import com.netease.nimlib.core.protocol.pack.PacketWriter;
import com.netease.nimlib.core.protocol.packet.Packet;

public class ConfigPacket extends Packet {
    public Stats config;

    @Override
    public final PacketWriter encode() {
        return new PacketWriter().putStats(config);
    }

    @Override
    public byte getType() {
        return 7;
    }

    @Override
    public byte getPriority() {
        return 1;
    }
}
