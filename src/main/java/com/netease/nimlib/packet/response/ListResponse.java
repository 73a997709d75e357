package com.netease.nimlib.packet.response;

import com.netease.nimlib.core.protocol.model.Stats;
import com.netease.nimlib.core.protocol.pack.Buffer;
import com.netease.nimlib.core.protocol.pack.Decoder;
import com.netease.nimlib.core.protocol.response.PacketInfo;
import com.netease.nimlib.core.protocol.response.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the body of service 6, command "1": an int count, then that many Stats records, into a
 * fresh items list.
 */
@PacketInfo(service = 6, command = "1")
public class ListResponse extends Response {
    public List<Stats> items;

    @Override
    public final Buffer decode(Buffer buffer) {
        items = new ArrayList<>();
        // A count of zero or less skips the loop and leaves items empty. decode always returns
        // null.
        int itemCount = buffer.readInt();
        for (int i = 0; i < itemCount; i++) {
            items.add(Decoder.readStats(buffer));
        }
        return null;
    }
}
