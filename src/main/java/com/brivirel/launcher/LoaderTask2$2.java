/*
 * Runnable that ends a workspace bind. It calls bindWorkspaceFinished with notifyChanges, which is
 * always false, on the callbacks getCallbacks returns for the captured ones. It then logs the
 * elapsed time and clears workspaceLoading.
 */
package com.brivirel.launcher;

import android.os.SystemClock;
import android.util.Log;

final class LoaderTask2$2 implements Runnable {
    final LauncherModel.LoaderTask2 loader;
    final LauncherModel.Callbacks callbacks;
    final boolean notifyChanges;
    final long val$start;

    LoaderTask2$2(LauncherModel.LoaderTask2 task, LauncherModel.Callbacks callbacks, long start) {
        loader = task;
        this.callbacks = callbacks;
        this.notifyChanges = false;
        this.val$start = start;
    }

    @Override
    public final void run() {
        LauncherModel.Callbacks current = loader.getCallbacks(this.callbacks);
        if (current != null) {
            current.bindWorkspaceFinished(this.notifyChanges);
        }

        // Elapsed time is uptimeMillis minus val$start; for example, a start at 1000 and a run at
        // 1250 log "bound workspace in 250ms". The flag is cleared even when there are no
        // callbacks.
        StringBuilder message = new StringBuilder("bound workspace in ");
        message.append(SystemClock.uptimeMillis() - this.val$start);
        message.append("ms");
        Log.d("Launcher.Model", message.toString());
        loader.workspaceLoading = false;
    }
}
