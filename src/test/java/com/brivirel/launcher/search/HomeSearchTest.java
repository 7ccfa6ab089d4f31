/*
 * Drives the launcher's search layout. A ContentProvider registered under the contacts authority
 * supplies two contacts, four apps with red 48x48 icons are added to the shadow package manager,
 * and a StubServer answers the network client. Each test types into searchField and then polls the
 * SearchAdapter's sections while idling the main looper. It checks the sections, the suggestion
 * chips, the app and contact items, the intents that taps start, and how the themed icons setting
 * changes app icons.
 */
package com.brivirel.launcher.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivirel.launcher.AppInfo;
import com.brivirel.launcher.ItemInfo;
import com.brivirel.launcher.Launcher;
import com.brivirel.launcher.R;
import com.brivirel.launcher.ShortcutInfo;
import com.brivirel.launcher.SuggestionsItem;
import com.brivirel.launcher.settings.SettingsActivity;
import com.brivirel.weather.remote.NetworkClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeSearchTest {

    /** The device's contacts provider, which the test host lacks: two contacts, filtered by name. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The filter is the uri's last path segment, matched case-insensitively as a substring of
         * the name column. Rows come back in array order whatever sort order is asked for. Each
         * row has four values, so addRow throws unless the caller's projection has four columns.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String filter = uri.getLastPathSegment().toLowerCase();
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[][] rows = { {1L, "k1", "Oscar Camacho", null}, {2L, "k2", "Camille", null} };
            for (Object[] row : rows)
                if (((String) row[2]).toLowerCase().contains(filter)) cursor.addRow(row);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private StubServer server;
    private Launcher launcher;
    private SearchLayout search;

    /**
     * The icon id on the activity info and the id given to addDrawableResolution must match, so
     * that the launcher loads this red bitmap as the app's icon. The activity name is the package
     * name plus ".Main".
     */
    static void installApp(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.nonLocalizedLabel = label;
        info.activityInfo.icon = 1;
        Bitmap red = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager pm = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
        pm.addResolveInfoForIntent(main, info);
        pm.addDrawableResolution(packageName, 1, new BitmapDrawable(null, red));
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(new File("stubs/server-data"), 0);
        server.redirect(NetworkClient.getInstance().httpClient);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        installApp("org.example.camera", "Camera");
        installApp("org.example.scam", "Scam Alert");
        installApp("org.example.notes", "Notes");
        installApp("org.example.mail", "Mail");
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
        search = (SearchLayout) launcher.findViewById(R.id.search_layout);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the search shows what it should, or fails after a while. */
    private List<SearchResult> waitForSections(int count) throws InterruptedException {
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recycler_view);
        SearchAdapter adapter = (SearchAdapter) list.getAdapter();
        // Polls up to 200 times at 20 ms each. It returns the adapter's own list, not a copy.
        for (int i = 0; i < 200 && adapter.sections.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return adapter.sections;
    }

    private static List<String> titles(SearchResult result) {
        List<String> titles = new ArrayList<>();
        for (ItemInfo item : result.items) titles.add(item.getTitle().toString());
        return titles;
    }

    @Test
    public void emptyQueryListsRecentAppsAndTypedQueryListsAppsContactsAndSuggestions() throws Exception {
        List<SearchResult> recent = waitForSections(1);
        assertEquals(SearchSection.RECENT_APPS, recent.get(0).section);
        // one row: as many as the grid has columns, of the five launchable apps (this one too)
        assertEquals(4, recent.get(0).items.size());

        search.searchField.setText("cam");
        // Typing "cam" waits for three sections. Suggestions come first, and the loop further down
        // finds apps and contacts by section rather than by index.
        List<SearchResult> sections = waitForSections(3);
        assertEquals(SearchSection.SUGESTIONS, sections.get(0).section);
        List<String> words = ((SuggestionsItem) sections.get(0).items.get(0)).suggestions;
        assertEquals("camera", words.get(0));
        assertEquals(2, words.size());
        // a tap on a suggestion chip opens the web search for it
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recycler_view);
        // The RecyclerView has no size until it is measured and laid out. Giving it exactly
        // 480x800 makes it bind rows, so there are child views to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The chip row is the FlexboxLayout child. Its child at index 1 is the chip whose web
        // search for "camera app" is checked below.
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i) instanceof com.google.android.flexbox.FlexboxLayout)
                ((android.view.ViewGroup) list.getChildAt(i)).getChildAt(1).performClick();
        // The space in the query is encoded as %20, and the trailing & shows that more parameters
        // follow.
        assertTrue(shadowOf(launcher).getNextStartedActivity().getDataString().startsWith("https://www.mysearch.com/web?q=camera%20app&"));
        for (SearchResult result : sections) {
            // "Camera" and "Scam Alert" both contain "cam", while Notes and Mail do not.
            if (result.section == SearchSection.APPS)
                assertEquals(java.util.Arrays.asList("Camera", "Scam Alert"), titles(result));
            if (result.section == SearchSection.CONTACTS) {
                // The provider returns the other name first, so this alphabetical order comes from
                // the search side. Contacts appear as ShortcutInfo items.
                assertEquals(java.util.Arrays.asList("Camille", "Oscar Camacho"), titles(result));
                assertTrue(result.items.get(0) instanceof ShortcutInfo);
            }
        }
    }

    @Test
    public void tapStartsTheAppAndSearchButtonOpensTheWebSearch() throws Exception {
        search.searchField.setText("notes");
        waitForSections(2);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View cell = null;
        // App cells are recognised by an AppInfo tag. If several children match, the last one is
        // clicked.
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).getTag() instanceof AppInfo) cell = list.getChildAt(i);
        cell.performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("org.example.notes", started.getComponent().getPackageName());

        search.searchField.setText("new york");
        // The button searches the field's current text. The expected URL starts with the encoded
        // query followed by fixed parameters.
        search.findViewById(R.id.global_search_button).performClick();
        Intent web = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString(), web.getDataString().startsWith("https://www.mysearch.com/web?q=new%20york&mgct=sb&o="));
    }

    /** Searches for "c" and waits for a result of the apps section other than the previous one: its icons by title. */
    private Map<String, Bitmap> searchIcons(Map<String, Bitmap> previous) throws InterruptedException {
        search.searchField.setText("c");
        Map<String, Bitmap> icons = new HashMap<>();
        // Polling continues while nothing has been read or the map still equals previous. Bitmap
        // does not override equals, so a newly built icon bitmap counts as a change even if its
        // pixels are the same.
        for (int i = 0; i < 200 && (icons.isEmpty() || icons.equals(previous)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (SearchResult result : ((SearchAdapter) ((RecyclerView) search.findViewById(R.id.recycler_view)).getAdapter()).sections)
                if (result.section == SearchSection.APPS)
                    for (ItemInfo item : result.items) icons.put(item.getTitle().toString(), ((AppInfo) item).iconBitmap);
        }
        return icons;
    }

    @Test
    public void themedIconsSettingRoundsTheIconsAndUsesTheBundledOneForAListedPackage() throws Exception {
        // The app is added after setUp has built the launcher, and it must still appear in search.
        // Its package is the one the icon overrides test reports as listed.
        installApp("com.android.chrome", "Chrome");
        Map<String, Bitmap> icons = searchIcons(null);
        // Without themed icons, both icons keep the red source at the corner pixel, so no shape
        // mask is applied.
        assertEquals(Color.RED, icons.get("Camera").getPixel(0, 0));
        assertEquals(Color.RED, icons.get("Chrome").getPixel(0, 0));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
        ((CheckBoxPreference) fragment.findPreference(
                settings.getString(R.string.pref_theme_icons))).setChecked(true);

        icons = searchIcons(icons);
        Bitmap camera = icons.get("Camera");
        // With the setting on, the corner is transparent and the centre stays red. The listed
        // package's centre is no longer red, because its bundled icon replaced the installed one.
        assertEquals(0, Color.alpha(camera.getPixel(0, 0)));
        assertEquals(Color.RED, camera.getPixel(camera.getWidth() / 2, camera.getHeight() / 2));
        Bitmap chrome = icons.get("Chrome");
        assertTrue(chrome.getPixel(chrome.getWidth() / 2, chrome.getHeight() / 2) != Color.RED);
    }
}
