/*
 * Runnable that passes a captured category name to bindCategory on the model's callbacks, looked
 * up when it runs. It does nothing if no callbacks are registered.
 */
package com.brivirel.launcher;

public final class LauncherModel$12 implements Runnable {
    final LauncherModel owner;
    final String val$categoryName;

    public LauncherModel$12(LauncherModel model, String categoryName) {
        owner = model;
        this.val$categoryName = categoryName;
    }

    @Override
    public final void run() {
        LauncherModel.Callbacks callbacks = this.owner.getCallbacks();
        if (callbacks != null) {
            callbacks.bindCategory(this.val$categoryName);
        }

        return;
    }
}
