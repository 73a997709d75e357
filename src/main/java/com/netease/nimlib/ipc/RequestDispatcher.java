/*
 * Sends RemoteCalls either to in-process handlers through DispatchRouter or to the service over
 * MessengerChannel. Tracked calls are kept in pending by callId until a response, a local finish,
 * a failure or a cancel removes them. Synchronous calls block on the call's own monitor for up to
 * 5 s, and onResponse or cancel wakes them. Finish and push work is posted to the Handler as
 * FinishTask and PushTask.
 */
package com.netease.nimlib.ipc;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import com.netease.nimlib.common.handler.HandlerProvider;
import com.netease.nimlib.remote.PendingCall;
import com.netease.nimlib.remote.RemoteCall;

import java.io.Serializable;

public final class RequestDispatcher implements MessengerChannel.EventListener {
   /**
    * cancel sends through this static, so it must be assigned before any cancel.
    */
   public static RequestDispatcher instance;

   /**
    * Keyed by callId and guarded by its own monitor.
    */
   private final SparseArray<PendingCall> pending = new SparseArray();
   private final DispatchRouter router = new DispatchRouter();
   final ObserverRegistry observers = new ObserverRegistry();
   private final Handler handler;
   private final MessengerChannel messenger;

   public RequestDispatcher(Context context) {
      this.handler = HandlerProvider.getHandler(context);
      this.messenger = new MessengerChannel(context, this);
      // When route() reports a call handled, it is finished locally and never crosses to the
      // service.
      this.router.register(".*/observe.*", this.observers);
      this.router.register("AuthService/.*", new AuthServiceHandler());
   }

   /**
    * Removes from pending before posting, so a waiting sync call sees isPending false and a later
    * duplicate response finds nothing. A null (untracked) call is ignored.
    */
   private void finishCall(PendingCall call) {
      if(call != null) {
         synchronized(this.pending) {
            this.pending.remove(call.remoteCall.callId);
         }

         this.handler.post(new FinishTask(this, call));
      }

   }

   // Blocks for up to five seconds waiting for the reply of a synchronous call
   private Object awaitResponse(RemoteCall call) {
      Object value = null;

      try {
         // Woken by wakeWaiter from onResponse or cancel, or gives up after 5000 ms; a tracked
         // call that has already left pending is not waited for.
         synchronized(call) {
            long deadline = System.currentTimeMillis() + 5000L;
            long remaining = 5000L;
            // Example: a tracked call woken at 1200 ms while still pending recomputes remaining as
            // 3800 and waits again. An untracked call stops after its first wake or timeout.
            while(remaining > 0L && (!call.track || this.isPending(call))) {
               call.wait(remaining);
               if(!call.track) {
                  break;
               }
               remaining = deadline - System.currentTimeMillis();
            }
         }
      } catch (InterruptedException e) {
         // An interrupt drops the call from pending and returns null.
         synchronized(this.pending) {
            this.pending.remove(call.callId);
            return value;
         }
      }

      // Only code 200 yields the reply value; any other code returns null.
      if(call.reply.code == 200) {
         value = call.reply.value;
      }

      return value;
   }

   private boolean isPending(RemoteCall call) {
      synchronized(this.pending) {
         return this.pending.get(call.callId) != null;
      }
   }

   private static void wakeWaiter(RemoteCall call) {
      synchronized(call) {
         call.notify();
      }
   }

   /**
    * Registers tracked calls in pending before dispatching, so a fast response already finds them.
    */
   final Object sendRequest(RemoteCall call) {
      PendingCall pc = null;
      Object value = null;
      if(call.track) {
         synchronized(this.pending) {
            pc = new PendingCall(call);
            this.pending.put(call.callId, pc);
         }
      }

      if(this.router.route(call)) {
         this.finishCall(pc);
      } else {
         try {
            this.messenger.dispatch(3, call);
            if(call.sync) {
               return this.awaitResponse(call);
            }
         } catch (Exception e) {
            e.printStackTrace();
            call.setException(e);
            this.finishCall(pc);
         }
      }

      // A sync call routed locally returns null. An async call returns its PendingCall, which is
      // null when untracked.
      return call.sync?value:pc;
   }

   /**
    * Works only while the call is still pending. It sends a what 4 message and wakes any waiter,
    * and no FinishTask is posted.
    */
   public final boolean cancel(RemoteCall call) {
      boolean result = false;
      synchronized(this.pending) {
         if(this.pending.get(call.callId) == null) {
            return false;
         }

         this.pending.remove(call.callId);
      }

      instance.messenger.dispatch(4, call);
      wakeWaiter(call);
      result = true;

      return result;
   }

   /**
    * The decoded reply is a separate object, so its code and value are copied into the call held
    * in pending. Unknown callIds are ignored.
    */
   @Override
   public final void onResponse(RemoteCall remoteCall) {
      PendingCall call;
      synchronized(this.pending) {
         call = this.pending.get(remoteCall.callId);
      }

      if(call != null) {
         int code = remoteCall.reply.code;
         Serializable value = remoteCall.reply.value;
         call.remoteCall.setCode(code);
         call.remoteCall.setValue(value);
         this.finishCall(call);
         // Woken after finishCall so the waiter's isPending check already sees false and exits.
         wakeWaiter(call.remoteCall);
      }

   }

   @Override
   public final void onPush(RemoteCall remoteCall) {
      this.handler.post(new PushTask(this, remoteCall));
   }
}
