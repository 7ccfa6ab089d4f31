/*
 * Builds a text AlertDialog whose title is the creative's text and whose message is its link, with
 * up to two buttons backed by PromoTargets. Click handling is attached in onStart, once the dialog
 * is shown and its buttons exist. Replacing the buttons' listeners there keeps AlertDialog from
 * dismissing itself on a press. Each press goes to MessageActivity.handleTarget, which decides
 * whether to close.
 */
package com.brivirel.am3.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.brivirel.am3.R;
import com.brivirel.am3.core.SdkState;
import com.brivirel.am3.promo.PromoTarget;
import com.brivirel.am3.message.creative.TextCreative;

import java.util.List;

public final class TextMessageDialog extends MessageDialogBase {
    /**
     * The creative's own action, or else the second entry of its actions list.
     */
    PromoTarget negativeAction;
    /**
     * The first entry of the creative's actions list, or null.
     */
    PromoTarget positiveAction;

    public final Dialog onCreateDialog(Bundle bundle) {
        TextCreative textCreative = (TextCreative) super.getMessage();
        if (textCreative == null) {
            setShowsDialog(false);
            dismiss();
            return null;
        }
        setCancelable(false);
        
        FragmentActivity activity = getActivity();
        // A configured theme of 0 means none was set.
        int theme = SdkState.getConfig().themeResId;
        // Fall back to the activity theme's alert dialog style.
        if (theme == 0) {
            TypedValue typedValue = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.alertDialogTheme, typedValue, true);
            theme = typedValue.resourceId;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, theme);
        builder.setTitle(textCreative.text).setMessage(textCreative.link).setCancelable(false);
        // Both fields are reset on each build, so a rebuilt dialog never keeps a stale target.
        this.positiveAction = null;
        this.negativeAction = textCreative.action;
        if (this.negativeAction != null) {
            builder.setNegativeButton(this.negativeAction.name, null);
        }
        List<PromoTarget> list = textCreative.actions;
        if (!(list == null || list.isEmpty())) {
            this.positiveAction = list.get(0);
            builder.setPositiveButton(this.positiveAction.name, null);
            // With no own action and actions [A, B, C], A is positive, B negative and C unused.
            // With own action X and actions [A, B], A is positive and X negative.
            if (this.negativeAction == null && list.size() > 1) {
                this.negativeAction = list.get(1);
                builder.setNegativeButton(this.negativeAction.name, null);
            }
        }
        return builder.create();
    }

    public final void onStart() {
        super.onStart();
        // By now super.onStart has shown the dialog, so its buttons can be fetched and rewired.
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog != null) {
            Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button button2 = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (button != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        if (positiveAction != null) {
                            ((MessageActivity) getActivity()).handleTarget(positiveAction);
                        }
                    }
                });

            }
            if (button2 != null) {
                button2.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        if (negativeAction != null) {
                            ((MessageActivity) getActivity()).handleTarget(negativeAction);
                        }
                    }
                });

            }
        }
    }
}
