// Stand-in for the NetEase IM SDK's session types (com.netease.nimlib.sdk.msg.constant.SessionTypeEnum).
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
	P2P,
	Team
}
