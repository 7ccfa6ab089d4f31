/*
 * Drives AppMessagesActivity under Robolectric with a CampainHolder and a CampainMessage passed as
 * intent extras, presses its dialog buttons, and checks the intents it starts and what it posts on
 * the default EventBus. Each test instance registers itself on the bus before the test and
 * unregisters after it, so its two onEvent methods collect every ResultBus.Result and
 * PurchaseEvent into posted, in arrival order. The helpers build the extras, start the activity,
 * press a button on the newest dialog and drain the main looper, then read the result code of the
 * last posted result.
 */
package com.brivirel.appmessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.brivirel.appmessages.events.PurchaseEvent;
import com.brivirel.launcher.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppMessagesTest {

    /**
     * Filled only by the onEvent handlers. JUnit makes a new instance for each test, so the list
     * starts empty, which the isEmpty check and the reads at index 0 rely on.
     */
    private final List<Object> posted = new ArrayList<>();

    /**
     * EventBus of this generation finds subscriber methods by the name onEvent and picks the
     * overload by parameter type, so each method receives only its own event class.
     */
    public void onEvent(ResultBus.Result result) {
        posted.add(result);
    }

    public void onEvent(PurchaseEvent event) {
        posted.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Without this, the instance would stay on the shared default bus and keep collecting
        // events posted during later tests.
        EventBus.getDefault().unregister(this);
    }

    private static CampainMessage text(String url) {
        CampainMessage message = new CampainMessage();
        message.title = "New version";
        message.message = "Try the new widgets";
        message.positiveText = "Open";
        message.negativeText = "Later";
        message.url = url;
        return message;
    }

    private static CampainHolder holder(MessageType type, RateMode mode, RateFlow flow, int rating) {
        CampainHolder holder = new CampainHolder();
        holder.type = type;
        holder.rateMode = mode;
        holder.rateFlow = flow;
        holder.initialRating = rating;
        holder.promoId = "promo-1";
        return holder;
    }

    private static AppMessagesActivity start(CampainHolder holder, CampainMessage message) {
        Intent intent = new Intent().putExtra("CampainHolder", holder).putExtra("CampainMessage", message);
        return Robolectric.buildActivity(AppMessagesActivity.class, intent).setup().get();
    }

    private static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs whatever the click posted to the main thread, such as the next dialog or a
        // bus delivery, before the test looks at the state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int lastResult() {
        // Casts the newest entry, so callers use it only where a Result was posted last.
        return ((ResultBus.Result) posted.get(posted.size() - 1)).resultCode;
    }

    @Test
    public void textMessageShowsItsTextsAndThePositiveButtonOpensTheUrl() {
        AppMessagesActivity activity = start(holder(MessageType.CROSS_PROMO, null, null, 0), text("https://example.org/new"));
        ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        assertEquals("New version", dialog.getTitle().toString());
        assertEquals("Try the new widgets", dialog.getMessage().toString());

        // One positive click is expected to start ACTION_VIEW on the url, post RESULT_OK, and
        // finish the activity.
        click(AlertDialog.BUTTON_POSITIVE);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/new", view.getDataString());
        assertEquals(Activity.RESULT_OK, lastResult());
        // The Result's Message carries the CampainMessage back in its data bundle under the same
        // key used for the extra.
        assertNotNull(((ResultBus.Result) posted.get(0)).message.getData().getParcelable("CampainMessage"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheDialogCancels() {
        AppMessagesActivity activity = start(holder(MessageType.CROSS_PROMO, null, null, 0), text("https://example.org"));
        // Releasing the back key on the dialog cancels it. Unlike the positive path, the Result
        // then has a null message.
        ShadowAlertDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_CANCELED, lastResult());
        assertNull(((ResultBus.Result) posted.get(0)).message);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratingsLeadToSupportToTheStoreOrToThanks() {
        // 2 stars, complicated flow: the support dialog
        start(holder(MessageType.RATE, RateMode.STARTS, RateFlow.COMPLICATED, 2), text("market://details?id=x"));
        // At 2 stars with the complicated flow, the click opens a support dialog built from the
        // string resource. Nothing is posted yet because the flow is not over.
        click(AlertDialog.BUTTON_POSITIVE);
        ShadowAlertDialog support = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.support_dialog_message),
                support.getMessage().toString());
        // The check holds only because this is the first activity in the test. The later blocks
        // share the list and read only its last entry.
        assertTrue(posted.isEmpty());

        // 5 stars, simplified flow: the store page
        AppMessagesActivity five = start(holder(MessageType.RATE, RateMode.STARTS, RateFlow.SIMPLIFIED, 5), text("market://details?id=x"));
        // Each block starts a new activity while the earlier ones remain. getLatestDialog returns
        // the newest dialog, so click presses the button of the activity just started.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=x", shadowOf(five).getNextStartedActivity().getDataString());
        assertEquals(Activity.RESULT_OK, lastResult());

        // 3 stars: thanks and finish, no store page
        AppMessagesActivity three = start(holder(MessageType.RATE, RateMode.STARTS, RateFlow.COMPLICATED, 3), text("market://details?id=x"));
        click(AlertDialog.BUTTON_POSITIVE);
        assertNull(shadowOf(three).getNextStartedActivity());
        assertTrue(three.isFinishing());

        // 5 stars, complicated flow: a second rate dialog before the store page
        AppMessagesActivity again = start(holder(MessageType.RATE, RateMode.STARTS, RateFlow.COMPLICATED, 5), text("market://details?id=x"));
        // On a 5-star complicated rating, the first click only opens a second rate dialog. The
        // store intent is started by the second click.
        click(AlertDialog.BUTTON_POSITIVE);
        assertNull(shadowOf(again).getNextStartedActivity());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=x", shadowOf(again).getNextStartedActivity().getDataString());
    }

    @Test
    public void imageMessageShowsTheCachedPictureAndClosesWithItsButton() {
        // A 300x500 bitmap cached under the portraitImage url is what the activity shows. The
        // width of 300 checked below ties the ImageView's drawable to this bitmap.
        Bitmap picture = Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888);
        ImageCache.getInstance().put("https://example.org/p.png", picture);
        CampainMessage message = text("https://example.org");
        message.isImage = true;
        message.isPortrait = true;
        message.portraitImage = new CampainMessage.Image("https://example.org/p.png");
        AppMessagesActivity activity = start(holder(MessageType.CROSS_PROMO, null, null, 0), message);
        ImageView image = activity.findViewById(R.id.appmessages_image);
        assertEquals(300, image.getDrawable().getIntrinsicWidth());
        // the cached picture stays usable for the next display
        assertFalse(ImageCache.getInstance().get("https://example.org/p.png").isRecycled());
        // The image layout has its own close view. Clicking it posts RESULT_CANCELED, the same
        // code as back on a text dialog.
        activity.findViewById(R.id.appmessages_close).performClick();
        assertEquals(Activity.RESULT_CANCELED, lastResult());
    }

    @Test
    public void purchaseMessagePostsItsPurchase() {
        // For IN_APP_PURCHASE the url carries the purchase identifier. The click posts a
        // PurchaseEvent with it first and the RESULT_OK Result after it, so index 0 and lastResult
        // read different types.
        start(holder(MessageType.IN_APP_PURCHASE, null, null, 0), text("sku:premium"));
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("sku:premium", ((PurchaseEvent) posted.get(0)).url);
        assertEquals(Activity.RESULT_OK, lastResult());
    }
}
