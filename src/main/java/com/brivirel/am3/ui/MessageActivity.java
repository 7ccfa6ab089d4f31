/*
 * Hosts in-app message dialogs for the AdController held by SessionManager. onCreate and
 * onNewIntent load that controller's current session and show a TextMessageDialog or
 * GraphicMessageDialog under the tag "message_dialog". The dialogs call back into handleTarget and
 * handleAction. handleAction records request, tag and statistics tracking the first time a session
 * is acted on, runs the action through performAction, and closes when that returns true.
 * closeMessage moves an ON_SCREEN controller back to READY before finishing, which keeps the
 * controller's state in step with the activity on every exit path that uses it.
 */
package com.brivirel.am3.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.brivirel.am3.SpotState;
import com.brivirel.am3.core.AdController;
import com.brivirel.am3.core.SdkState;
import com.brivirel.am3.core.SessionManager;
import com.brivirel.am3.core.SpotConfig;
import com.brivirel.am3.core.SpotStorage;
import com.brivirel.am3.promo.Campaign;
import com.brivirel.am3.promo.PromoTarget;
import com.brivirel.am3.promo.Session;
import com.brivirel.am3.message.action.Action;
import com.brivirel.am3.message.action.ActionType;
import com.brivirel.am3.message.action.EmailAction;
import com.brivirel.am3.message.action.UrlAction;
import com.brivirel.am3.message.creative.Creative;
import com.brivirel.am3.message.creative.CreativeType;
import com.brivirel.am3.util.BackgroundQueues;
import com.brivirel.am3.util.CampaignTracker;

import bolts.Task;

import java.util.List;

public class MessageActivity extends FragmentActivity {
    
    private AdController controller;
    /**
     * The controller's current result, refreshed by updateSession. When it is null, the activity
     * closes.
     */
    private Session session;
    private SpotConfig config;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.controller = SessionManager.getInstance().session;
        // Without a live controller that is ON_SCREEN, there is nothing to show, so the activity
        // closes at once.
        if (this.controller == null) {
            closeMessage();
        } else if (this.controller.getState() != SpotState.ON_SCREEN) {
            closeMessage();
        } else {
            // A landscape "orientation" extra requests sensor landscape and a portrait one sensor
            // portrait; a missing or other value leaves orientation unspecified.
            switch (getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;
                default:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    break;
            }
            updateSession(this.controller);
            this.config = this.controller.settings;
            if (this.session == null) {
                closeMessage();
                return;
            }
            // After recreation, the fragment manager restores the existing dialog under its tag,
            // so a second one is not added.
            if (!isDialogShown()) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                DialogFragment dialog = null;
                // Creative types other than Text and Graphic show no dialog. onBackPressed then
                // closes the activity, since it finds no dialog.
                if (this.session.creative.creativeType == CreativeType.Text) {
                    dialog = new TextMessageDialog();
                } else if (this.session.creative.creativeType == CreativeType.Graphic) {
                    dialog = new GraphicMessageDialog();
                }
                if (dialog != null) {
                    dialog.show(supportFragmentManager, "message_dialog");
                }
            }
        }
    }

    private boolean isDialogShown() {
        return ((DialogFragment) getSupportFragmentManager().findFragmentByTag("message_dialog")) != null;
    }

    /**
     * Back closes the activity only when no message dialog is present. Not calling super keeps it
     * open otherwise.
     */
    public void onBackPressed() {
        if (!isDialogShown()) {
            closeMessage();
        }
    }

    /**
     * Unlike onCreate, this does not check for ON_SCREEN or reapply orientation. It reloads the
     * controller and session and replaces any shown dialog with one for the new creative.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AdController adController = SessionManager.getInstance().session;
        if (adController == null) {
            closeMessage();
            return;
        }
        this.controller = adController;
        this.config = adController.settings;
        updateSession(adController);
        if (this.session == null) {
            closeMessage();
            return;
        }
        DialogFragment dialog;
        if (isDialogShown()) {
            dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("message_dialog");
            if (dialog != null) {
                // The old dialog is dismissed before a new one is shown under the same tag.
                dialog.dismiss();
            }
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        DialogFragment newDialog = null;
        if (this.session.creative.creativeType == CreativeType.Text) {
            newDialog = new TextMessageDialog();
        } else if (this.session.creative.creativeType == CreativeType.Graphic) {
            newDialog = new GraphicMessageDialog();
        }
        if (newDialog != null) {
            newDialog.show(supportFragmentManager, "message_dialog");
        }
    }

    private void updateSession(AdController adController) {
        this.session = adController.currentResult;
    }

    protected final void closeMessage() {
        AdController adController = SessionManager.getInstance().session;
        // Only an ON_SCREEN controller is moved to READY. Other states are left alone, but the
        // activity always finishes.
        if (adController != null && adController.getState() == SpotState.ON_SCREEN) {
            adController.setState(SpotState.READY);
        }
        finish();
    }

    protected final void handleAction(Action action) {
        // Tracking runs only on the first action of a session. The shown flag set below makes
        // later actions skip it.
        if (!this.session.shown) {
            // Follow-up sessions built in performAction have closed set, so their request is not
            // recorded a second time.
            if (!this.session.closed) {
                this.controller.tracker.recordRequest(this.session.item.action.key());
            }
            trackTags(this.session.creative);
            reportEvent(this.session.creative, "_1d6b5aac3ee656f48a18fcaae17b5503");
        }
        // A null action still counts as the first interaction above, and then closes the activity.
        if (action == null) {
            closeMessage();
            return;
        }
        // Creative actions get no statistics of their own; they start a follow-up session whose
        // creative is reported on its first action. Other actions report one key before running
        // and another after. For example, a first tap on a Url action tagged "click" records the
        // request, creative tags and creative event, then the first action event. It then opens
        // the link, records the click and the second event, sets shown, and closes.
        if (!this.session.shown && action.getType() != ActionType.Creative) {
            reportEvent(action, "_db0ab7c959c027987ac120a6f8ddf73e");
        }
        boolean finish = performAction(action);
        if (!this.session.shown && action.getType() != ActionType.Creative) {
            trackTags(action);
            reportEvent(action, "_1d6b5aac3ee656f48a18fcaae17b5503");
        }
        this.session.shown = true;
        if (finish) {
            closeMessage();
        }
    }

    protected final void handleTarget(PromoTarget promoTarget) {
        if (promoTarget == null) {
            closeMessage();
        } else {
            // A target's options action is handled like any other action.
            handleAction(promoTarget.options);
        }
    }

    // Returns whether the activity should be closed after the action.
    private boolean performAction(Action action) {
        switch (action.getType()) {
            // Close, Url, Email and unknown types end the activity. Blocking keeps it open.
            case Close:
                return true;
            case Url:
                openUrl((UrlAction) action, true);
                return true;
            case Email:
                EmailAction emailAction = (EmailAction) action;
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("message/rfc822");
                    intent.putExtra("android.intent.extra.EMAIL", new String[]{emailAction.address});
                    intent.putExtra("android.intent.extra.SUBJECT", emailAction.subject);
                    intent.putExtra("android.intent.extra.TEXT", emailAction.body);
                    // If starting the mail app throws, for example because no app handles the
                    // intent, the error is ignored and the activity still closes.
                    startActivity(intent);
                } catch (Exception e) {
                }
                return true;
            case Blocking:
                openUrl((UrlAction) action, false);
                return false;
            case Creative:
                Creative creative = (Creative) action;
                // The follow-up copies the current session with the new creative. It clears the
                // limit and marks the session closed, not shown and a follow-up.
                Session nextSession = new Session(this.session);
                nextSession.creative = creative;
                nextSession.limit = null;
                nextSession.closed = true;
                nextSession.shown = false;
                nextSession.followUp = true;
                AdController adController = this.controller;
                // If the controller refuses to display the follow-up, the activity closes.
                // Otherwise it stays open.
                if (!adController.displayResult(nextSession, true, adController.currentOptions)) {
                    return true;
                }
                return false;
            default:
                return true;
        }
    }

    private void openUrl(UrlAction urlAction, boolean track) {
        String url = urlAction.url;
        // An empty link falls back first to the campaign target stored for the same action type,
        // then to the campaign's group value.
        if (TextUtils.isEmpty(url)) {
            Campaign campaign = this.session.campaign;
            if (campaign.targets != null) {
                UrlAction targetAction = (UrlAction) campaign.targets.get(urlAction.getType());
                if (targetAction != null) {
                    url = targetAction.url;
                }
            }
            if (TextUtils.isEmpty(url)) {
                url = campaign.group;
            }
        }
        if (track) {
            // Tracking runs before the emptiness check, so it also sees an empty or null link.
            CampaignTracker.trackDeeplink(url);
        }
        if (!TextUtils.isEmpty(url)) {
            // Links with the app's own scheme are not opened in another app.
            boolean ownScheme = false;
            if (url != null) {
                SessionManager instance = SessionManager.getInstance();
                if (!(instance.deviceInfo == null || TextUtils.isEmpty(instance.appKey))) {
                    ownScheme = instance.appKey.equals(Uri.parse(url).getScheme());
                }
            }
            if (ownScheme) {
                return;
            }
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                if (url.startsWith("www.")) {
                    url = "http://" + url;
                }
                intent.setData(Uri.parse(url));
                // Errors from starting the viewer, such as no app handling the link, are ignored.
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    private void reportEvent(Action action, String key) {
        if (action != null) {
            // Statistics are sent for the session's item with the given event key; a null action
            // sends nothing.
            this.controller.eventReporter.sendStatistics(this.session.item, action, key);
        }
    }

    private void trackTags(Action action) {
        if (action != null) {
            List<String> tags = action.getTags();
            if (tags != null) {
                // A "click" tag records a click with the current time on a background task. An
                // "impression" tag records a load. An action with both tags records both.
                if (tags.contains("click")) {
                    SpotStorage spotStorage = this.controller.tracker;
                    Campaign campaign = this.session.campaign;
                    long currentTimeMillis = System.currentTimeMillis();
                    Task.call(new SpotStorage.RecordClickTask(spotStorage, BackgroundQueues.backgroundQueue.enqueue(), campaign, currentTimeMillis), SdkState.getCachedExecutor());
                }
                if (tags.contains("impression")) {
                    this.controller.tracker.recordLoad(this.session.campaign);
                }
            }
        }
    }
}
