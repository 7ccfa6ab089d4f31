/*
 * Wakes every thread waiting on this runnable's monitor, then calls LauncherModel.access$3700
 * while still holding that monitor.
 */
package com.brivirel.launcher;

final class LauncherModel$5 implements Runnable {
    final LauncherModel owner;

    LauncherModel$5(LauncherModel model) {
        owner = model;
    }

    @Override
    public final void run() {
        synchronized (this) {
            this.notifyAll();
            LauncherModel.access$3700(this.owner);
            return;
        }
    }
}
