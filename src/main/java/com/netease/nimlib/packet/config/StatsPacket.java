/*
 * Client request built from a ConfigPacket that shares that packet's Stats object. Each readiness
 * check sets key 13 to 1, and responses are ignored.
 */
package com.netease.nimlib.packet.config;

import com.netease.nimlib.core.protocol.model.Stats;
import com.netease.nimlib.core.protocol.response.Response;
import com.netease.nimlib.core.request.ClientRequest;
import com.netease.nimlib.core.request.RequestContext;

public final class StatsPacket extends ClientRequest {
    private Stats stats;

    public StatsPacket(ConfigPacket packet, RequestContext context) {
        super(packet, context);

        stats = packet.config;
    }

    @Override
    public boolean isReady() {
        // stats refers to the same object as packet.config, so this put also changes the body the
        // packet encodes.
        stats.put(13, 1);

        return super.isReady();
    }

    @Override
    public void onMessage(Response res) {
        // do nothing
    }
}
