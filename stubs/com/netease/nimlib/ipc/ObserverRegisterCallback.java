// Stand-in for the NetEase IM SDK's hook told when an observer registers
// (com.netease.nimlib.ipc.ObserverRegisterCallback).
package com.netease.nimlib.ipc;

public interface ObserverRegisterCallback {
	void onObserverRegister(String name);
}
