/*
 * Search panel that reacts to its text field by switching state and asking an AppsSearchManager to
 * run section searches. Results are shown in a grid RecyclerView through a SearchAdapter. An empty
 * field shows recent apps, which arrive as a whole through onItemsReplaced. Typed text runs the
 * main sections, whose results arrive one section at a time through onItemChanged. The keyboard's
 * search action and the global search button open a web search in a custom tab. A tap hides the
 * keyboard and fades the panel out, then removes it from its parent.
 */
package com.brivirel.launcher.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.customtabs.CustomTabsIntent;

import com.adjust.sdk.Adjust;
import com.brivirel.launcher.AnimationHelper;
import com.brivirel.launcher.DeviceProfile;
import com.brivirel.launcher.Launcher;
import com.brivirel.launcher.LauncherApp;
import com.brivirel.launcher.R;
import com.brivirel.launcher.analytics.AnalyticsLogger;
import com.brivirel.launcher.gesture.TapDetector;
import com.brivirel.launcher.gesture.TapListener;
import com.brivirel.launcher.gesture.decoration.SkipHeaderDecoration;
import com.brivirel.launcher.insets.InsetsHolder;
import com.facebook.appevents.AppEventsLogger;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

public class SearchLayout extends LinearLayout implements TapListener, SearchManager.SearchListener {

    /**
     * Holds STATE_RECENT, STATE_SUGGESTIONS or STATE_SEARCH once setState has run. It starts at 0
     * and is read and written only through the synchronized getState and setState.
     */
    private int state;

    private SearchManager searchManager;

    private GridLayoutManager layoutManager;

    public Launcher activity;

    private TapDetector gestureHandler;

    /**
     * Set by hideAnimated; nothing in this class clears it.
     */
    public boolean hidden;

    private RecyclerView recyclerView;

    private SearchAdapter adapter;

    InputMethodManager inputMethodManager;

    private View globalSearchButton;

    public int animDuration;

    public EditText searchField;

    public static SearchLayout inflate(Context context, ViewGroup root) {
        return (SearchLayout) LayoutInflater.from(context).inflate(R.layout.search_layout, root, false);
    }

    public SearchLayout(Context context) {
        super(context);
        init(context);
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public SearchLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The context is cast to Launcher, so this view can only be inflated in that activity. The
     * search manager is created here so it exists before the first text change reaches setState.
     */
    private void init(Context context) {
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        activity = (Launcher) context;
        searchManager = new AppsSearchManager(activity, this);
        animDuration = context.getResources().getInteger(R.integer.config_folderExpandDuration);
        gestureHandler = new TapDetector(this);
    }

    /** Opens the web search for the typed query in a custom tab. */
    private void startWebSearch() {
        // The URL is built by MessageFormat from the adapter's searchUrl: {0} receives the encoded
        // query and {1} the install referrer from settings. If Adjust has an ad id, it is appended
        // as "&guid=", which assumes the pattern already carries a query string. An empty field
        // does nothing: no analytics event and no tab.
        String query = searchField.getText().toString();
        if(!TextUtils.isEmpty(query)) {
            AnalyticsLogger.logWebSearch(AppEventsLogger.newLogger(getContext()));
            String url = MessageFormat.format(adapter.searchUrl, Uri.encode(query),
                    LauncherApp.getInstance().settings.getApnInstallReferrer());
            String adid = Adjust.getAdid();
            if(!TextUtils.isEmpty(adid)) url = url + "&guid=" + adid;

            new CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(url));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        InsetsHolder spacesHolder = activity.insetsHolder;
        // Only the top and bottom padding come from the launcher's insets; left and right keep the
        // layout's padding.
        setPadding(getPaddingLeft(), spacesHolder.getTop(), getPaddingRight(), spacesHolder.getBottom());

        searchField = (EditText)findViewById(R.id.search_form);
        searchField.addTextChangedListener(textWatcher);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes only the keyboard's search action, hiding the keyboard first. Other
                // actions return false and get default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
                    startWebSearch();
                    return true;
                }

                return false;
            }
        });

        globalSearchButton = findViewById(R.id.global_search_button);
        globalSearchButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                startWebSearch();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setClipToPadding(false);
        DeviceProfile dp = LauncherApp.getInstance().profileHolder.deviceProfile;
        // The column count comes from the device profile and is also passed to the adapter, so
        // both agree on the row width.
        layoutManager = new GridLayoutManager(getContext(), (int) dp.numColumns);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public final int getSpanSize(int position) {
                // Section headers and suggestions take the whole row
                switch (adapter.getItemViewType(position)) {
                    case SearchAdapter.TYPE_SECTION:
                    case SearchAdapter.TYPE_SUGGESTIONS:
                        // A header or suggestion row spans the whole row; for example, with 4
                        // columns it returns 4 while each app or contact cell returns 1.
                        return layoutManager.getSpanCount();
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SkipHeaderDecoration(getContext()));
        // Returns false so the RecyclerView still scrolls and handles clicks; the tap detector
        // only observes the events.
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                gestureHandler.handleTouch(event);
                return false;
            }
        });
        adapter = new SearchAdapter(activity, LauncherApp.getInstance().settings, layoutManager.getSpanCount());
        recyclerView.setAdapter(adapter);
    }

    /**
     * With animated false the animator still runs, with duration 0, so the end listener still
     * notifies the background and removes the view. Only the background alpha fade is skipped.
     */
    public final void hideAnimated(boolean animated) {
        hidden = true;
        ObjectAnimator fadeOut = AnimationHelper.createFadeScale(SearchLayout.this,
                new PropertyValuesHolder[] {
                        PropertyValuesHolder.ofFloat("alpha", 0f),
                        PropertyValuesHolder.ofFloat("scaleX", 0.9f),
                        PropertyValuesHolder.ofFloat("scaleY", 0.9f)});
        fadeOut.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs after the fade, so the panel is removed from its parent only once it is
                // invisible.
                activity.searchBackground.onHidden();
                ViewGroup root = (ViewGroup) getParent();
                if (root != null) {
                    root.removeView(SearchLayout.this);
                }
            }
        });
        fadeOut.setDuration(animated ? animDuration : 0);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        fadeOut.start();

        if (animated) {
            activity.searchBackground.animateAlpha(1f, 0f, animDuration);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public final void afterTextChanged(Editable s) {
            // An empty field shows recent apps and hides the global search button. Any non-empty
            // text reaches the final branch and runs the main search.
            if(s.length() == 0) {
                setState(STATE_RECENT);
                globalSearchButton.setVisibility(View.GONE);
            } else if(s.length() <= 0) {
                setState(STATE_SUGGESTIONS);
                globalSearchButton.setVisibility(View.VISIBLE);
            } else {
                setState(STATE_SEARCH);
                globalSearchButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {}
    };

    private static final int STATE_SUGGESTIONS = 2;

    private static final int STATE_RECENT = 1;

    private static final int STATE_SEARCH = 3;

    /**
     * Consumes every touch on the panel itself, so taps on its empty space reach the tap detector
     * and do not fall through to views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureHandler.handleTouch(event);
        return true;
    }

    /**
     * In STATE_RECENT the grid's span count is passed as the query, so with 4 columns the
     * recent-apps task receives "4" and fills exactly one row. STATE_SEARCH clears the adapter
     * only when coming from recent apps. While the user keeps typing, the previous sections stay
     * on screen until onItemChanged replaces each of them.
     */
    private synchronized void setState(int newState) {
        int oldState = state;
        state = newState;
        switch (state) {
            case STATE_RECENT:
                searchManager.startSearch(SearchSection.recentSections,
                        String.valueOf(layoutManager.getSpanCount()));
                break;
            case STATE_SUGGESTIONS:
                adapter.clear();
                break;
            case STATE_SEARCH:
                if(oldState == STATE_RECENT) adapter.clear();
                searchManager.startSearch(SearchSection.mainSections,
                        searchField.getText().toString());
                break;
            default:
                // Any state other than the three constants throws.
                throw new RuntimeException("Implement me");
        }
    }

    private synchronized int getState() {
        return state;
    }

    @Override
    public final void onItemsReplaced( List<SearchResult> searchResults) {
        // Batch results apply only in the recent state; a batch that arrives after typing has
        // started is ignored.
        if(getState() == STATE_RECENT) {
            adapter.sections.clear();
            adapter.sections.addAll(searchResults);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onTap() {
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        hideAnimated(true);
    }

    @Override
    public final void onItemChanged(SearchResult searchResult, boolean animate) {
        // Per-section updates are ignored while recent apps are shown. The animate flag carries
        // the manager's "not cancelled" value, so results from a cancelled task leave the list
        // unchanged.
        if(getState() != STATE_RECENT) {
            if(animate) {
                // Replace the previous result of the same section
                Iterator<SearchResult> iterator = adapter.sections.iterator();
                while(iterator.hasNext()) {
                    if(iterator.next().section == searchResult.section) {
                        iterator.remove();
                    }
                }
                if(searchResult.items.size() != 0) {
                    // Suggestions always go to the top; other sections are appended in the order
                    // their results arrive.
                    if(searchResult.section == SearchSection.SUGESTIONS) {
                        adapter.sections.add(0, searchResult);
                    } else {
                        adapter.sections.add(searchResult);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
