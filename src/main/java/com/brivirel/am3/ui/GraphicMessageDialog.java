/*
 * Shows an image creative in a non-cancelable dialog inside MessageActivity. onCreateDialog picks
 * the stored image size nearest the screen's shorter side for the session's orientation, scales it
 * to fit the screen, sizes the ImageView to match, and loads the image through Glide keyed by
 * CachePathKey. If no size is found or the load fails, the activity is closed. Once the image is
 * ready, the close button appears if a close action exists and the creative becomes tappable.
 * onClick then passes the chosen action to MessageActivity.handleAction. The creative comes from
 * the session that MessageDialogBase.onCreate captured, so that must run before onCreateDialog.
 */
package com.brivirel.am3.ui;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.brivirel.am3.R;
import com.brivirel.am3.core.SdkState;
import com.brivirel.am3.core.ViewportHelper;
import com.brivirel.am3.promo.ImageSize;
import com.brivirel.am3.message.action.Action;
import com.brivirel.am3.message.creative.GraphicCreative;
import com.brivirel.am3.util.CachePathKey;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class GraphicMessageDialog extends MessageDialogBase implements View.OnClickListener {
    /**
     * Made visible only by onResourceReady, and only when the creative has a close action.
     */
    ImageButton closeButton;
    ImageView creativeView;
    private View rootView;

    public final Dialog onCreateDialog(Bundle bundle) {
        // There is no creative when onCreate found no controller or session. Dialog mode is turned
        // off and the fragment is dismissed, with null returned in place of a dialog.
        if (super.getMessage() == null) {
            setShowsDialog(false);
            dismiss();
            return null;
        }
        // The back key and outside touches do not close the dialog. It closes only through the
        // actions handled in onClick.
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AM3G_GraphicDialog);
        View view = View.inflate(getActivity(), R.layout.am3g_fragment_graphic_message, null);
        this.closeButton = (ImageButton) view.findViewById(R.id.closeBtn);
        this.closeButton.setOnClickListener(this);
        this.creativeView = (ImageView) view.findViewById(R.id.creative);
        this.rootView = view.findViewById(R.id.root);
        // A tap on the backdrop is routed in onClick exactly like the close button.
        this.rootView.setOnClickListener(this);
        ImageView imageView = this.creativeView;
        GraphicCreative graphicCreative = (GraphicCreative) super.getMessage();
        // The session orientation chooses both the screen dimensions and the set of creative sizes
        // used below.
        int orientation = this.session.orientation;
        RequestListener<CachePathKey, GlideDrawable> listener = new RequestListener<CachePathKey, GlideDrawable>() {
            // Image shown: reveal the close button and make the creative clickable.
            public final boolean onResourceReady(GlideDrawable resource, CachePathKey model, Target<GlideDrawable> target,
                                                 boolean isFromMemoryCache, boolean isFirstResource) {
                if (getGraphicMessage().onCloseAction != null) {
                    closeButton.setVisibility(View.VISIBLE);
                }
                // The tap listener is attached only after a successful load, so taps on an empty
                // view do nothing.
                creativeView.setOnClickListener(GraphicMessageDialog.this);
                // Returning false lets Glide go on to put the drawable into the view itself.
                return false;
            }

            // No image to show: close the message.
            public final boolean onException(Exception e, CachePathKey model, Target<GlideDrawable> target,
                                             boolean isFirstResource) {
                // getActivity can be null if the fragment has already been detached, hence the
                // check.
                MessageActivity messageActivity = (MessageActivity) GraphicMessageDialog.this.getActivity();
                if (messageActivity != null) {
                    messageActivity.closeMessage();
                }
                return false;
            }
        };
        Point screenSize = ViewportHelper.getScreenSize(orientation);
        // Sizes are matched against the shorter screen side, e.g. 1080 for a 1080x1920 screen.
        ImageSize size = ViewportHelper.findNearestSize(graphicCreative, orientation, Math.min(screenSize.x, screenSize.y));
        if (size == null) {
            // With no usable size, the failure path is called directly, which closes the activity
            // without starting a load.
            listener.onException(null, null, null, true);
        } else {
            // The view and the Glide override share one scaled size, so the decoded image matches
            // the view's bounds.
            Point scaledSize = ViewportHelper.scaleToFit(size, screenSize);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = scaledSize.x;
            layoutParams.height = scaledSize.y;
            imageView.setLayoutParams(layoutParams);
            // Loading with the application context ties the request to the app's lifecycle rather
            // than the fragment's. Caching both source and result serves repeat showings from
            // disk.
            Glide.with(SdkState.getApplication()).load(new CachePathKey(size.name)).override(scaledSize.x, scaledSize.y)
                    .fitCenter().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).listener(listener).into(imageView);
        }
        builder.setView(view);
        return builder.create();
    }

    /**
     * Read by the load listener to decide whether a close action exists.
     */
    protected final GraphicCreative getGraphicMessage() {
        return (GraphicCreative) super.getMessage();
    }

    public final void onClick(View view) {
        MessageActivity messageActivity = (MessageActivity) getActivity();
        int id = view.getId();
        // A tap on the image runs the tap action. A null action makes handleAction close the
        // activity.
        if (id == R.id.creative) {
            messageActivity.handleAction(((GraphicCreative) super.getMessage()).onTapAction);
        } else if (id == R.id.closeBtn || id == R.id.root) {
            // Without a close action, taps on the close button or backdrop are ignored.
            Action action = ((GraphicCreative) super.getMessage()).onCloseAction;
            if (action != null) {
                messageActivity.handleAction(action);
            }
        }
    }
}
