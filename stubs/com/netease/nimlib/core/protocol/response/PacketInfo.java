// Stand-in for the NetEase IM SDK's response mapping (com.netease.nimlib.core.protocol.response.PacketInfo):
// ties a Response class to its service id and command.
package com.netease.nimlib.core.protocol.response;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PacketInfo {
	int service();

	String command();
}
