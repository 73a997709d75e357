// Stand-in for the NetEase IM SDK's incoming packet base (com.netease.nimlib.core.protocol.response.Response).
package com.netease.nimlib.core.protocol.response;

import com.netease.nimlib.core.protocol.pack.Buffer;

public abstract class Response {
	public abstract Buffer decode(Buffer buffer);
}
