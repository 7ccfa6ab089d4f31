/*
 * Runnable that flushes the model's updater while holding the static dataLock, so the flush cannot
 * interleave with other code synchronized on that lock.
 */
package com.brivirel.launcher;

final class LauncherModel$13 implements Runnable {
    final LauncherModel owner;

    LauncherModel$13(LauncherModel model) {
        owner = model;
    }

    @Override
    public final void run() {
        synchronized (LauncherModel.dataLock) {
            this.owner.updater.flush();
            return;
        }
    }
}
