/*
 * Base for the message dialogs. onCreate captures the current session from SessionManager's
 * controller, and getMessage exposes that session's creative or null. onStart wraps the window
 * callback so search requests are ignored while the dialog shows. Subclasses read the creative in
 * onCreateDialog, which runs after onCreate.
 */
package com.brivirel.am3.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.WindowCallbackWrapper;
import android.view.Window;

import com.brivirel.am3.core.AdController;
import com.brivirel.am3.core.SessionManager;
import com.brivirel.am3.promo.Session;
import com.brivirel.am3.message.creative.Creative;

public class MessageDialogBase extends DialogFragment {
    /**
     * Captured once in onCreate. It stays null when no controller existed then, and later changes
     * to the controller's result are not seen.
     */
    Session session;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AdController adController = SessionManager.getInstance().session;
        if (adController != null) {
            this.session = adController.currentResult;
        }
    }

    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Ignore the search key while the dialog is shown.
                window.setCallback(new WindowCallbackWrapper(window.getCallback()) {
                    public final boolean onSearchRequested() {
                        return false;
                    }
                });
            }
        }
    }

    protected Creative getMessage() {
        if (this.session == null) {
            return null;
        }
        // Subclasses treat a null creative as nothing to show and dismiss themselves.
        return this.session.creative;
    }
}
