/*
 * Passes each connection result from the ServiceConnector straight to the owning
 * MessengerChannel's setConnected.
 */
package com.netease.nimlib.ipc;

final class ConnectionCallback implements ServiceConnector.ConnectionListener {
   final MessengerChannel owner;

   ConnectionCallback(MessengerChannel owner) {
      this.owner = owner;
   }

   @Override
   public final void onConnected(boolean isConnected) {
      this.owner.setConnected(isConnected);
   }
}
