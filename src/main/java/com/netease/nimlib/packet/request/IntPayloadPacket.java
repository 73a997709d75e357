/*
 * Packet whose body is requestId as a single int, reported as type 6 with priority 1.
 */
package com.netease.nimlib.packet.request;

import com.netease.nimlib.core.protocol.pack.PacketWriter;
import com.netease.nimlib.core.protocol.packet.Packet;

public final class IntPayloadPacket extends Packet {
   public int requestId;

   @Override
   public final PacketWriter encode() {
      return new PacketWriter().putInt(this.requestId);
   }

   @Override
   public final byte getType() {
      return 6;
   }

   @Override
   public final byte getPriority() {
      return 1;
   }
}
