/*
 * Runnable that hands a captured item list to bindItems on the model's callbacks, looked up when
 * it runs. If getCallbacks returns null at that moment, nothing happens and the list is dropped.
 */
package com.brivirel.launcher;

import java.util.ArrayList;

final class LauncherModel$1 implements Runnable {
    final LauncherModel owner;
    final ArrayList val$items;

    LauncherModel$1(LauncherModel model, ArrayList items) {
        owner = model;
        this.val$items = items;
    }

    @Override
    public final void run() {
        LauncherModel.Callbacks callbacks = this.owner.getCallbacks();
        if (callbacks != null) {
            callbacks.bindItems(this.val$items);
        }

        return;
    }
}
