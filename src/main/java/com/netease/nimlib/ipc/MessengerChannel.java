/*
 * Carries Message traffic between this process and the service bound through ServiceConnector. The
 * constructor starts connecting, and ConnectionCallback later calls setConnected. On connect,
 * setConnected wraps the service binder in a Messenger, sends a type 1 message that names the
 * reply Messenger, and flushes queued messages. A message that cannot be sent goes into
 * pendingMessages and a reconnect is requested. Replies arrive on the LocalAgent thread. There,
 * what 5 and 6 are decoded and passed to the EventListener as a response or a push.
 */
package com.netease.nimlib.ipc;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.remote.ErrorChecker;
import com.netease.nimlib.remote.MessageCodec;
import com.netease.nimlib.remote.RemoteCall;
import com.netease.nimlib.service.NimService;

import java.util.ArrayList;
import java.util.List;

public final class MessengerChannel {
   private Messenger serviceMessenger;
   private Messenger replyMessenger;
   private HandlerThread replyThread;
   private ServiceConnector connection;
   MessengerChannel.EventListener listener;
   /**
    * Shared by sending threads and setConnected; every access locks on the list itself.
    */
   private List<Message> pendingMessages;
   /**
    * Zero means not yet computed. Each connect resets it so that dispatch rebuilds it from the new
    * reply Messenger.
    */
   private long sessionId;

   public MessengerChannel(Context context, MessengerChannel.EventListener eventListener) {
      this.listener = eventListener;
      this.pendingMessages = new ArrayList();
      this.connection = new ServiceConnector(context.getApplicationContext(), NimService.createIntent(context));
      // Assigned before connect() so that the connection result reaches setConnected.
      this.connection.listener = new ConnectionCallback(this);
      this.connection.connect();
   }

   /**
    * Copies and clears the queue under the lock, then sends outside it. A message that fails again
    * is re-queued by sendMessage, which is safe because the loop walks a copy.
    */
   private void flushPending() {
      ArrayList<Message> messages;
      synchronized(this.pendingMessages) {
         if(this.pendingMessages.size() > 0) {
            messages = new ArrayList<>(this.pendingMessages);
            this.pendingMessages.clear();
         } else {
            messages = null;
         }
      }

      if(messages != null) {
         for (Message message : messages) {
            this.sendMessage(message);
         }
      }

   }

   // Retries up to three times on retryable errors, otherwise queues the message until reconnected
   private void sendMessage(Message message) {
      boolean sent = false;
      int retries = 0;

      // Only a retryable exception repeats the loop. Every other path ends after one pass. If
      // retries reach 3 or serviceMessenger is null, nothing is sent and the message is queued.
      while(true) {
         try {
            if(retries < 3 && this.serviceMessenger != null) {
               this.serviceMessenger.send(message);
               sent = true;
            }
         } catch (DeadObjectException e) {
            ServiceConnector conn = this.connection;
            // Clears the connector's remoteBinder only when it is the same binder that died, so a
            // binder from a newer connection is kept.
            IBinder binder = this.serviceMessenger.getBinder();
            if(binder != null && binder == conn.remoteBinder) {
               LogUtil.log("ServiceConnection", "dead");
               conn.remoteBinder = null;
            }

            this.setConnected(false);
         } catch (Exception e) {
            if(ErrorChecker.shouldRetry(e)) {
               ++retries;
               continue;
            }

            this.setConnected(false);
         }

         // Example: with serviceMessenger null, sent stays false, so the message is queued and
         // connect() is called. It is sent later by flushPending on the next setConnected(true).
         if(!sent) {
            synchronized(this.pendingMessages) {
               this.pendingMessages.add(message);
            }

            this.connection.connect();
         }

         return;
      }
   }

   final void dispatch(int what, RemoteCall obj) {
      // Built lazily once a reply Messenger exists. Before the first connect, calls go out with
      // session id 0.
      if(this.sessionId == 0L && this.replyMessenger != null) {
         this.sessionId = RemoteCall.buildSessionId(android.os.Process.myPid(), this.replyMessenger.hashCode());
      }

      obj.payload.sessionId = this.sessionId;
      // One call may become several Messages, and each is sent (or queued) on its own.
      for (Message msg : MessageCodec.toMessages(what, obj)) {
         this.sendMessage(msg);
      }
   }

   /**
    * A true argument requires connection.remoteBinder to already hold the service binder. A false
    * argument only drops serviceMessenger, so later sends queue.
    */
   final void setConnected(boolean isConnected) {
      if(isConnected) {
         this.serviceMessenger = new Messenger(this.connection.remoteBinder);
         // One LocalAgent thread, started on the first connect, receives replies for every connection.
         if(this.replyThread == null) {
            this.replyThread = new HandlerThread("LocalAgent");
            this.replyThread.start();
         }
         // A new reply Messenger for each connection gives a new hashCode, and so a new session id
         // after the reset below.
         this.replyMessenger = new Messenger(new MessengerChannel.MessageHandler(this.replyThread.getLooper()));
         // Carries this process's pid and the reply Messenger's hash, with replyTo set so the
         // service side holds the reply channel.
         Message message = Message.obtain(null, 1);
         message.arg1 = android.os.Process.myPid();
         message.arg2 = this.replyMessenger.hashCode();
         message.replyTo = this.replyMessenger;
         this.sessionId = 0L;

         try {
            this.serviceMessenger.send(message);
         } catch (RemoteException e) {
            e.printStackTrace();
         }

         // Runs after the type 1 message, so queued messages follow it on the new connection.
         this.flushPending();
      } else {
         this.serviceMessenger = null;
      }

   }

   private final class MessageHandler extends Handler {
      public MessageHandler(Looper looper) {
         super(looper);
      }

      @Override
      public final void handleMessage(Message message) {
         // 5 is a response and 6 is a push. A message that decodes to null is dropped, and other
         // codes fall through to Handler's default.
         switch(message.what) {
         case 5:
         case 6:
            RemoteCall remoteCall = MessageCodec.fromMessage(message);
            if(remoteCall != null) {
               switch(message.what) {
               case 5:
                  MessengerChannel.this.listener.onResponse(remoteCall);
                  return;
               case 6:
                  MessengerChannel.this.listener.onPush(remoteCall);
               }
            }
            break;
         default:
            super.handleMessage(message);
         }

      }
   }

   /**
    * Both callbacks run on the LocalAgent thread, not the caller's thread.
    */
   public interface EventListener {
      void onResponse(RemoteCall remoteCall);

      void onPush(RemoteCall remoteCall);
   }
}
