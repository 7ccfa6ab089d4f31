/*
 * Runnable that passes the captured list of added apps to bindAllApps on the callbacks the
 * loader's getCallbacks returns for the captured ones. It does nothing when that lookup yields
 * null.
 */
package com.brivirel.launcher;

import java.util.ArrayList;

final class LoaderTask2$7 implements Runnable {
    final LauncherModel.LoaderTask2 loader;
    final LauncherModel.Callbacks callbacks;
    final ArrayList val$added;

    LoaderTask2$7(LauncherModel.LoaderTask2 task, LauncherModel.Callbacks callbacks, ArrayList added) {
        loader = task;
        this.callbacks = callbacks;
        this.val$added = added;
    }

    @Override
    public final void run() {
        LauncherModel.Callbacks current = loader.getCallbacks(this.callbacks);
        if (current != null) {
            current.bindAllApps(this.val$added);
        }

        return;
    }
}
