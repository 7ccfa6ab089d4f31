/*
 * Flattens a list of search result sections into one RecyclerView list, where each section gives a
 * header row followed by one row per item, and binds app, shortcut and suggestion rows. getItemAt
 * and getItemViewType walk the sections with a running count to map a flat position back to a
 * header or an item; onCreateViewHolder picks a layout by view type and onBindViewHolder fills it.
 * Suggestion rows are drawn as chips, and a tapped chip comes back through chipCheckedChange,
 * which fills the search URL template built in the constructor and opens it in a Custom Tab. The
 * suggestions field links the two: binding a suggestions row sets it and the chip callback reads
 * it.
 */
package com.brivirel.launcher.search;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.brivirel.launcher.AppInfo;
import com.brivirel.launcher.BubbleTextView;
import com.brivirel.launcher.DeviceProfile;
import com.brivirel.launcher.IconUtils;
import com.brivirel.launcher.ItemInfo;
import com.brivirel.launcher.ItemTextUtils;
import com.brivirel.launcher.Launcher;
import com.brivirel.launcher.LauncherApp;
import com.brivirel.launcher.R;
import com.brivirel.launcher.ShortcutInfo;
import com.brivirel.launcher.SuggestionsItem;
import com.brivirel.launcher.settings.SettingsPreferences;
import com.google.android.flexbox.FlexboxLayout;

import fisk.chipcloud.ChipCloud;
import fisk.chipcloud.ChipCloudConfig;
import fisk.chipcloud.ChipListener;
import fisk.chipcloud.ToggleChip;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
                                implements ChipListener {

    /**
     * Sections in display order, package-private so code in the same package can fill it; within
     * this class it is only read and cleared.
     */
    List<SearchResult> sections;
    private SettingsPreferences settings;
    private Launcher launcher;
    private List<String> suggestions;
    private int mode;
    /**
     * A MessageFormat pattern filled in chipCheckedChange; it may end with a doi parameter added
     * in the constructor.
     */
    String searchUrl;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    static final int TYPE_SECTION = 1;
    private static final int TYPE_APP = 2;
    static final int TYPE_SUGGESTIONS = 3;

    public SearchAdapter(Launcher _launcher, SettingsPreferences prefs, int mode) {
        launcher = _launcher;
        settings = prefs;
        this.mode = mode;
        sections = new ArrayList<>();

        // {0} is the search query, {1} the origin code
        StringBuilder builder = new StringBuilder("https://www.mysearch.com/web?q={0}&mgct=sb&o={1}");
        LauncherApp.getInstance();
        Context context = LauncherApp.sContext;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            // The install date is appended only when the package reports a positive install time,
            // formatted as year, month and day with dashes in the device's default time zone.
            if (info.firstInstallTime > 0){
                builder.append("&doi=");
                builder.append(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(info.firstInstallTime)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On this failure the template is kept without the doi parameter.
            e.printStackTrace();
        }
        searchUrl = builder.toString();
        Log.d("SearchAdapter", searchUrl);
    }

    public void clear(){
        sections.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Each section counts its items plus one header, so sections with 2 and 3 items give
        // 2+1+3+1 = 7 rows; an empty section still adds its header.
        for (SearchResult section : sections) count += (section.items.size() + 1);
        return count;
    }

    /**
     * count holds the flat index of the current section's header. With sections of 2 and 3 items,
     * position 0 is the first header, 1 and 2 its items, 3 the second header, and position 4 gives
     * item 4-3-1 = 0 of the second section. A position past the end returns null.
     */
    private Object getItemAt(int position) {
        int count = 0;
        for (int i = 0; i < sections.size(); i++){
            SearchResult section = sections.get(i);
            if (count == position) return section;
            if (count + 1 + section.items.size() > position) return section.items.get(position - count - 1);
            else count += (1 + section.items.size());
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        Object o = getItemAt(position);

        // Repeats getItemAt's walk to find the section owning an item: items of SUGESTIONS get
        // TYPE_SUGGESTIONS and all others TYPE_APP. A null from an out-of-range position also
        // lands here and reports TYPE_APP.
        if (!(o instanceof SearchResult)){
            SearchSection section = null;
            int count = 0;
            for (int i = 0; i < sections.size(); i++){
                SearchResult searchResult = sections.get(i);
                if (count == position) break;
                if (count + 1 + searchResult.items.size() > position){
                    section = searchResult.section;
                    break;
                } else count += (1 + searchResult.items.size());
            }

            return (section != SearchSection.SUGESTIONS) ? TYPE_APP : TYPE_SUGGESTIONS;
        }

        return TYPE_SECTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // The default branch handles TYPE_APP and any unknown type with the app row layout.
        switch (viewType){
            case TYPE_SUGGESTIONS:
                v = inflater.inflate(R.layout.item_search_suggestion, parent, false);
                return new SuggestionsViewHolder(v);
            case TYPE_SECTION:
                v = inflater.inflate(R.layout.apps_list_header, parent, false);
                return new HeaderViewHolder(v);
            case TYPE_APP:
            default:
                v = inflater.inflate(R.layout.apps_search_list_application, parent, false);
                return new AppViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
        Object appObj = getItemAt(position);

        // Dispatch is by holder class, matching the view type, and each cast relies on it: headers
        // hold a SearchResult, app rows an ItemInfo, suggestion rows a SuggestionsItem.
        if (_holder instanceof HeaderViewHolder){
            HeaderViewHolder holder = (HeaderViewHolder) _holder;
            SearchResult sectionObj = (SearchResult) appObj;
            holder.title.setText(sectionObj.section.titleRes);
        } else if (_holder instanceof AppViewHolder){
            AppViewHolder holder = (AppViewHolder) _holder;
            ItemInfo itemInfo = (ItemInfo) appObj;

            DeviceProfile grid = LauncherApp.getInstance().profileHolder.deviceProfile;
            Drawable d = null;
            if (itemInfo instanceof ShortcutInfo) {
                ShortcutInfo shortcut = (ShortcutInfo) itemInfo;
                if (shortcut.iconBitmap != null) d = IconUtils.createIconDrawable(shortcut.iconBitmap);
            } else {
                // Any item that is not a ShortcutInfo must be an AppInfo, or this cast throws.
                AppInfo app = (AppInfo) itemInfo;
                if (app.iconBitmap != null) {
                    d = IconUtils.createIconDrawable(app.iconBitmap);
                }
            }
            if (d != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // the device profile's icon size first.
                d.setBounds(0, 0, grid.iconSizePx, grid.iconSizePx);
                holder.appName.setCompoundDrawables(null, d, null, null);
                holder.appName.setCompoundDrawablePadding(grid.iconDrawablePaddingPx);
            } else {
                // A recycled row drops the icon of the item it showed before.
                holder.appName.setCompoundDrawables(null, null, null, null);
            }
            holder.appName.setText(itemInfo.getTitle());
            // With no description on the item, the view's current description is left as it is.
            if (itemInfo.contentDescription != null){
                holder.appName.setContentDescription(itemInfo.contentDescription);
            }
            holder.itemView.setTag(itemInfo);
            // Every row shares the launcher as its click listener, with the item attached as the
            // view's tag.
            holder.itemView.setOnClickListener(launcher);
            CharSequence folderName = ItemTextUtils.getFolderLabel(itemInfo.getContainer());
            // The folder label row is shown only when the item's container yields a label, sized
            // in pixels to the profile's icon text size, and hidden otherwise.
            if (folderName != null){
                holder.folderName.setVisibility(View.VISIBLE);
                holder.folderName.setIncludeFontPadding(false);
                holder.folderName.setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.iconTextSizePx);
                holder.folderName.setText(folderName);
            } else {
                holder.folderName.setVisibility(View.GONE);
            }
        } else if (_holder instanceof SuggestionsViewHolder){
            SuggestionsViewHolder holder = (SuggestionsViewHolder) _holder;
            SuggestionsItem sectionObj = (SuggestionsItem) appObj;
            // Kept so that chipCheckedChange can map a chip index back to its text. Only the most
            // recently bound suggestions row is kept.
            this.suggestions = sectionObj.suggestions;

            // A recycled chip layout still holds the previous binding's chips, so they are removed
            // before new ones are added.
            holder.chipLayout.removeAllViews();
            ChipCloudConfig builder = new ChipCloudConfig();
            builder.selectMode = ChipCloud.SelectMode.none;
            ChipCloud chipView = new ChipCloud(holder.itemView.getContext(), holder.chipLayout, builder);

            // Each suggestion becomes one chip inflated into the ChipCloud's layout;
            // useInsetPadding picks the inset or plain chip layout and the matching height. The
            // ChipCloud is each chip's click listener.
            for (Object label: suggestions){
                int size = 0;
                LayoutInflater inflater = LayoutInflater.from(chipView.context);

                ToggleChip newChip;
                if (chipView.config.useInsetPadding) {
                    newChip = (ToggleChip) inflater.inflate(R.layout.inset_toggle_chip, chipView.layout, false);
                    size = chipView.context.getResources().getDimensionPixelSize(R.dimen.inset_chip_height);
                } else {
                    newChip = (ToggleChip) inflater.inflate(R.layout.toggle_chip, chipView.layout, false);
                    size = chipView.context.getResources().getDimensionPixelSize(R.dimen.chip_height);
                }

                newChip.setLabel(label.toString());
                if (chipView.selectMode != ChipCloud.SelectMode.none) {
                    ChipCloudConfig config = chipView.config;
                    if (config != null) {
                        newChip.getBackground().setColorFilter(config.uncheckedChipColor, PorterDuff.Mode.SRC);
                        newChip.setTextColor(config.uncheckedTextColor);
                        if (config.typeface != null) {
                            newChip.setTypeface(config.typeface);
                        }
                    }
                }
                newChip.setHeight(size);
                newChip.setOnClickListener(chipView);
                chipView.layout.addView(newChip);
            }

            // This adapter receives chip callbacks through chipCheckedChange.
            chipView.chipListener = this;

        }
    }

    @Override
    public void chipCheckedChange(int position, boolean checked) {
        // Fills the template with the URI-encoded suggestion as {0} and the install referrer from
        // settings as {1}, then appends a guid parameter when the Adjust SDK returns a non-empty
        // ad id. suggestions must have been set by binding a suggestions row first.
        Log.d("bindSuggestionItem", String.format("chipCheckedChange Label at index: %d checked: %s", position, checked));
        String selectedItem = suggestions.get(position);
        String url = MessageFormat.format(searchUrl, Uri.encode(selectedItem), LauncherApp.getInstance().settings.getApnInstallReferrer());
        String adid = Adjust.getAdid();
        if (!TextUtils.isEmpty(adid)) {
            url += ("&guid=" + adid);
        }

        Log.d("SearchAdapter", url);

        // The launcher activity serves as the context that starts the Custom Tab.
        new CustomTabsIntent.Builder().build().launchUrl(launcher, Uri.parse(url));
    }


    /**
     * Looks up the label and folder name views from the app row layout.
     */
    public static final class AppViewHolder extends RecyclerView.ViewHolder {
        BubbleTextView appName;
        TextView folderName;

        AppViewHolder(View itemView) {
            super(itemView);
            folderName = (TextView) itemView.findViewById(R.id.folder_name);
            appName = (BubbleTextView) itemView.findViewById(R.id.app_name);
        }
    }

    /**
     * The header layout's root view must itself be a TextView, since it is cast directly.
     */
    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        HeaderViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView;
        }
    }

    /**
     * The suggestion row layout's root must be a FlexboxLayout, which holds the chips.
     */
    public static final class SuggestionsViewHolder extends RecyclerView.ViewHolder {
        FlexboxLayout chipLayout;

        SuggestionsViewHolder(View itemView) {
            super(itemView);
            chipLayout = (FlexboxLayout) itemView;
        }
    }
}
