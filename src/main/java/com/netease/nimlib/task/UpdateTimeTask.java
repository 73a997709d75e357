/*
 * Stores the owner's current time as its synced time and, unless paused, records the wall-clock
 * moment of this update in lastUpdate.
 */
package com.netease.nimlib.task;

final class UpdateTimeTask implements Runnable
{
    final TimeSync owner;

    UpdateTimeTask(TimeSync owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        TimeSync.storeSyncedTime(this.owner, TimeSync.currentTime(this.owner));
        if (!this.owner.paused) {
            this.owner.lastUpdate = System.currentTimeMillis();
        }
    }
}
