/*
 * Same Stats body as ConfigPacket, reported as type 8 with priority 2.
 */
package com.netease.nimlib.packet.config;

public final class ExtendedConfigPacket extends ConfigPacket {
    @Override
    public final byte getType() {
        return 8;
    }

    @Override
    public final byte getPriority() {
        return 2;
    }
}
