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

/** Back on a dialog: the dialog closes and the negative choice is taken. */
abstract class BackKeyListener implements DialogInterface.OnKeyListener {
    final AppMessagesActivity activity;

    BackKeyListener(AppMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false;
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            onBack();
        }
        return true;
    }

    abstract void onBack();
}

class TextPositiveListener implements DialogInterface.OnClickListener {
    final AppMessagesActivity activity;

    TextPositiveListener(AppMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onPositiveAction();
    }
}

class TextNegativeListener implements DialogInterface.OnClickListener {
    final AppMessagesActivity activity;

    TextNegativeListener(AppMessagesActivity activity) {
        this.activity = activity;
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
final class SupportPositiveListener implements DialogInterface.OnClickListener {
    final AppMessagesActivity activity;

    SupportPositiveListener(AppMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.sendSupportEmail();
        activity.sendResultAndFinish();
    }
}

/** The support dialog's "Close": cancelled. */
final class SupportNegativeListener implements DialogInterface.OnClickListener {
    final AppMessagesActivity activity;

    SupportNegativeListener(AppMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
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
        new SupportNegativeListener(activity).onClick(null, 0);
    }
}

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
final class ImageTouchListener implements View.OnTouchListener {
    final AppMessagesActivity activity;

    ImageTouchListener(AppMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) activity.onPositiveAction();
        return true;
    }
}

final class CloseClickListener implements View.OnClickListener {
    final AppMessagesActivity activity;

    CloseClickListener(AppMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onNegativeAction();
    }
}

/** The stars the user picks are the rating. */
final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final AppMessagesActivity activity;

    RatingChangeListener(AppMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (fromUser) activity.rating = (int) rating;
    }
}
