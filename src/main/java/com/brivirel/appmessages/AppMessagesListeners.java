/*
 * Small listener classes that the messages activity attaches to its dialogs and views; each one
 * holds the activity and forwards its event to one of the activity's actions. Text and rate
 * dialogs share the same positive, negative and back handling. The support dialog either sends the
 * support email and result, or posts a cancelled result on ResultBus and finishes. BackKeyListener
 * closes the dialog before the subclass's onBack runs.
 */
package com.brivirel.appmessages;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

/*
 * The dialog buttons, back keys, image taps and rating changes of AppMessagesActivity, each handing on to it.
 */

/** A listener of the messages screen. */
abstract class ScreenListener {
    /**
     * This is set once and never null-checked, so every listener must be built with a real
     * activity.
     */
    final AppMessagesActivity activity;

    ScreenListener(AppMessagesActivity activity) {
        this.activity = activity;
    }
}

/** Back on a dialog: the dialog closes and the negative choice is taken. */
abstract class BackKeyListener extends ScreenListener implements DialogInterface.OnKeyListener {
    BackKeyListener(AppMessagesActivity activity) {
        super(activity);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Other keys return false, so the dialog handles them normally.
        if (keyCode != KeyEvent.KEYCODE_BACK) return false;
        // Only the key release acts, so one press runs onBack once; the down event still returns
        // true and is consumed.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            onBack();
        }
        return true;
    }

    abstract void onBack();
}

class TextPositiveListener extends ScreenListener implements DialogInterface.OnClickListener {
    TextPositiveListener(AppMessagesActivity activity) {
        super(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onPositiveAction();
    }
}

class TextNegativeListener extends ScreenListener implements DialogInterface.OnClickListener {
    TextNegativeListener(AppMessagesActivity activity) {
        super(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onNegativeAction();
    }
}

class TextKeyListener extends BackKeyListener {
    TextKeyListener(AppMessagesActivity activity) {
        super(activity);
    }

    @Override
    void onBack() {
        activity.onNegativeAction();
    }
}

/** The support dialog's "Support": a mail to support, then the result. */
final class SupportPositiveListener extends ScreenListener implements DialogInterface.OnClickListener {
    SupportPositiveListener(AppMessagesActivity activity) {
        super(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.sendSupportEmail();
        activity.sendResultAndFinish();
    }
}

/** The support dialog's "Close": cancelled. */
final class SupportNegativeListener extends ScreenListener implements DialogInterface.OnClickListener {
    SupportNegativeListener(AppMessagesActivity activity) {
        super(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A cancel carries no Message, so Result subscribers get null in message.
        ResultBus.post(Activity.RESULT_CANCELED, null);
        activity.finish();
    }
}

final class SupportKeyListener extends BackKeyListener {
    SupportKeyListener(AppMessagesActivity activity) {
        super(activity);
    }

    @Override
    void onBack() {
        // Reuses the Close button's handling directly; passing null and 0 works because that
        // onClick reads neither argument.
        new SupportNegativeListener(activity).onClick(null, 0);
    }
}

/**
 * Adds nothing: rate dialogs get the same actions as text dialogs, but as a separate type.
 */
final class RatePositiveListener extends TextPositiveListener {
    RatePositiveListener(AppMessagesActivity activity) {
        super(activity);
    }
}

final class RateNegativeListener extends TextNegativeListener {
    RateNegativeListener(AppMessagesActivity activity) {
        super(activity);
    }
}

final class RateKeyListener extends TextKeyListener {
    RateKeyListener(AppMessagesActivity activity) {
        super(activity);
    }
}

/** A tap on the picture: the positive choice. */
final class ImageTouchListener extends ScreenListener implements View.OnTouchListener {
    ImageTouchListener(AppMessagesActivity activity) {
        super(activity);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP triggers the action, so one tap fires it once; returning true for every
        // event keeps the whole gesture on this view.
        if (event.getAction() == MotionEvent.ACTION_UP) activity.onPositiveAction();
        return true;
    }
}

final class CloseClickListener extends ScreenListener implements View.OnClickListener {
    CloseClickListener(AppMessagesActivity activity) {
        super(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onNegativeAction();
    }
}

/** The stars the user picks are the rating. */
final class RatingChangeListener extends ScreenListener implements RatingBar.OnRatingBarChangeListener {
    RatingChangeListener(AppMessagesActivity activity) {
        super(activity);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Changes made in code, such as setting an initial rating, are ignored, and the float is
        // truncated, so 3.5 stars becomes 3.
        if (fromUser) activity.rating = (int) rating;
    }
}
