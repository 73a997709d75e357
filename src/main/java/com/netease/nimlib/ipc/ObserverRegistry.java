/*
 * Keeps lists of Observer objects keyed by call name, fed by remote calls whose name starts with
 * "observe". args[0] is the observer and args[1] says whether to add or remove it. notifyObservers
 * hands the first argument of an incoming call to every observer under that call's name. The map
 * is concurrent, and each list is guarded by its own monitor.
 */
package com.netease.nimlib.ipc;

import com.netease.nimlib.ServiceRegistry;
import com.netease.nimlib.remote.Dispatcher;
import com.netease.nimlib.remote.RemoteCall;
import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ObserverRegistry implements Dispatcher {
   /**
    * Values are plain ArrayLists; any read or write of one locks on that list.
    */
   private final Map<String, List<Observer>> subscribers = new ConcurrentHashMap();

   /**
    * Returns true whenever a list exists for the name, even an empty one left after every observer
    * was removed.
    */
   final boolean notifyObservers(RemoteCall remoteCall) {
      boolean processed = false;
      String name = remoteCall.payload.name;
      List<Observer> observers = this.subscribers.get(name);
      if(observers != null) {
         processed = true;
         ArrayList<Observer> clients;
         synchronized(observers) {
            // Callbacks run on a snapshot outside the lock, so an observer can unregister inside
            // onEvent without breaking iteration.
            clients = new ArrayList<>(observers);
         }

         for (Observer client : clients) {
            client.onEvent(remoteCall.payload.args[0]);
         }
      }

      return processed;
   }

   @Override
   public final boolean dispatchObserve(String name, RemoteCall remoteCall) {
      boolean processed = false;
      // The prefix test uses the name argument, but lists are keyed by payload.name.
      if(name.startsWith("observe")) {
         Observer client = (Observer)remoteCall.payload.args[0];
         Boolean register = (Boolean)remoteCall.payload.args[1];
         String method = remoteCall.payload.name;
         if(register.booleanValue()) {
            List<Observer> observers;
            // Locks the map so two first registrations for one name cannot each create a list and
            // lose one.
            synchronized(this.subscribers) {
               observers = this.subscribers.get(method);
               if(observers == null) {
                  observers = new ArrayList<>();
                  this.subscribers.put(method, observers);
               }
            }

            synchronized(observers) {
               // Duplicates are kept: an observer added twice gets each event twice, and one
               // removal drops one copy.
               observers.add(client);
            }

            ServiceRegistry.get(ObserverRegisterCallback.class).onObserverRegister(remoteCall.payload.name);
         } else {
            method = remoteCall.payload.name;
            List<Observer> observers = this.subscribers.get(method);
            if(observers != null) {
               synchronized(observers) {
                  observers.remove(client);
               }
            }
         }
         // True for any observe call, including removing an observer that was never added.
         processed = true;
      }

      return processed;
   }
}
