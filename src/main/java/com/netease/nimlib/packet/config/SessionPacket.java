/*
 * Packet asking about a range inside one session. Its body is a target, two long bounds, a time, a
 * limit and a direction flag, written in that fixed order. A Team session changes how the target
 * is written and the type and priority reported. The public flag is stored but never encoded.
 */
package com.netease.nimlib.packet.config;

import com.netease.nimlib.core.protocol.pack.PacketWriter;
import com.netease.nimlib.core.protocol.packet.Packet;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public final class SessionPacket extends Packet {
    private String target;
    private SessionTypeEnum sessionType;
    private long msgIdFrom;
    private long msgIdTo;
    private long msgTime;
    private int limit;
    private boolean reverse;

    public boolean flag;

    public SessionPacket(String target, SessionTypeEnum sessionType, long msgTimeFrom, long msgTimeTo, long msgTime, int limit, boolean reverse, boolean flag) {
        this.target = target;
        this.sessionType = sessionType;
        this.msgIdFrom = msgTimeFrom;
        this.msgIdTo = msgTimeTo;
        this.msgTime = msgTime;
        this.limit = limit;
        this.reverse = reverse;
        this.flag = flag;
    }

    @Override
    public PacketWriter encode() {
        PacketWriter writer = new PacketWriter();
        // Team targets go through putTeamId and others as a plain string. The reader must expect
        // the same form for the same session type.
        if (sessionType == SessionTypeEnum.Team) {
            writer.putTeamId(target);
        } else {
            writer.putString(target);
        }
        writer.putLong(msgIdFrom);
        writer.putLong(msgIdTo);
        writer.putLong(msgTime);
        writer.putInt(limit);
        writer.putBoolean(reverse);
        return writer;
    }

    @Override
    public byte getType() {
        // Team gives type 8 and priority 23; every other session type gives 7 and 6.
        return sessionType == SessionTypeEnum.Team ? (byte) 8 : 7;
    }

    @Override
    public byte getPriority() {
        return sessionType == SessionTypeEnum.Team ? (byte) 23 : 6;
    }
}
