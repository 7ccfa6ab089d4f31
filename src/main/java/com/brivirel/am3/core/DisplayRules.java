/*
 * Decides whether a promo action may be shown, and prunes config entries that may not.
 * clearStaleItems changes a Config in place, and findItem looks up an action by scope and name,
 * with a wildcard fallback for ad scope. shouldShow applies the action's filter: it picks a
 * country-specific rule or the default mode, then compares stored display stats and launch stats
 * against that rule's ranges. hasPassedDays counts calendar days in the device's default time
 * zone, and shouldShow holds a pooled database connection that it releases in finally.
 */
package com.brivirel.am3.core;

import android.database.sqlite.SQLiteDatabase;

import com.brivirel.am3.database.ConnectionManager;
import com.brivirel.am3.database.ItemTable;
import com.brivirel.am3.database.LogTable;
import com.brivirel.am3.promo.Config;
import com.brivirel.am3.promo.Filter;
import com.brivirel.am3.promo.ActionStats;
import com.brivirel.am3.promo.PromoAction;
import com.brivirel.am3.promo.Scope;
import com.brivirel.am3.session.LaunchStats;
import com.brivirel.am3.util.AdIdInfo;

import java.util.TimeZone;

public final class DisplayRules {

    /**
     * This changes config in place. Disabled actions keep their entry but lose their campaigns.
     */
    public static void clearStaleItems(Config config) {
        // A null or empty action map has nothing to prune, so it is left exactly as it is.
        if (config.actions == null || config.actions.isEmpty()) return;

        //  actions are disabled altogether
        if (!config.enabled) {
            // When the whole config is disabled, every action is dropped.
            config.actions = null;
            return;
        }

        //  drop the campaigns of disabled actions
        for (final String key : config.actions.keySet()) {
            final PromoAction item = config.actions.get(key);
            if (!item.enabled) {
                item.campaigns = null;
                continue;
            }
        }
        //  drop the campaigns of the listed ad actions
        if (config.names != null) {
            // Each listed name strips the campaigns of its ad-scoped action even when that action
            // is enabled; names with no matching key are skipped.
            for (String name : config.names) {
                final PromoAction item = config.actions.get(PromoAction.keyFor(Scope.AD, name));
                if (item != null) item.campaigns = null;
            }
        }
    }

    /**
     * True only for ad scope when adName equals a listed name; null entries are skipped, and a
     * null adName never matches.
     */
    public static boolean containsAdName(Config config, Scope scope, String adName) {
        if (scope != Scope.AD || config.names == null) {
            return false;
        }
        for (String name: config.names) {
            if (name != null && name.equals(adName)) {
                return true;
            }
        }
        return false;
    }

    public static PromoAction findItem(Config config, Scope scope, String name) {
        // Auto scope may look up a null or empty name, while every other scope needs a non-empty
        // name.
        if (scope != Scope.AUTO && ((name == null) || name.isEmpty())) return null;
        if (config.actions == null) return null;

        PromoAction item = config.actions.get(PromoAction.keyFor(scope, name));
        // An unmatched ad name falls back to the "*" entry, so one wildcard action covers every ad
        // that has no entry of its own.
        if (item == null && scope == Scope.AD) {
            item = config.actions.get(PromoAction.keyFor(Scope.AD, "*"));
        }
        return item;
    }

    @SuppressWarnings("RedundantIfStatement")
    public static boolean shouldShow(PromoAction item, AdController session) {
        if (item.filter == null) {
            return true;
        }

        //  search for country rule
        Filter.FilterRule countryRule = null;
        String country = session.remoteConfig.countryCode;
        // The first rule that matches wins. exactMode 0 matches when the country is listed, and 1
        // matches when it is not. For example, country "US" with values ["us"] and exactMode 0
        // matches, because the comparison ignores case.
        if (country != null && item.filter.ranges != null && item.filter.ranges.size() > 0) {
            for (final Filter.FilterRule rule : item.filter.ranges) {
                boolean countryFound = false;
                if (rule.values != null) for (final String value : rule.values) {
                    if (country.equalsIgnoreCase(value)) {
                        countryFound = true;
                        break;
                    }
                }
                if ((countryFound && rule.exactMode == 0) || (!countryFound && rule.exactMode == 1)) {
                    countryRule = rule;
                    break;
                }
            }
        }
        // With no matching country rule, the filter's mode applies; if that is also null, nothing
        // is restricted.
        final Filter.FilterRule rule = countryRule != null ? countryRule : item.filter.mode;
        if (rule == null) {
            return true;
        }

        SQLiteDatabase database = ConnectionManager.Holder.getInstance().acquire();
        try {
            final SpotConfig settings = session.settings;
            final LaunchStats launchStats = session.adLimiter;
            // Stats are keyed by action key and app key; a fresh record is created when none is
            // stored.
            ActionStats stats = ItemTable.getItemTimed(item.key(), settings.appKey);
            if (stats == null) {
                stats = ActionStats.create(item.key(), settings.appKey, AdIdInfo.InstanceHolder.getInstance());
            }

            //  no previous display recorded
            if (stats.requestCount == 0) {
                // A first display needs first.start calendar days since the app was first seen and
                // at least first.end launches. With start 2 and end 5, it shows from the second
                // day on, once there have been 5 launches.
                final Filter.Range first = rule.first;
                final boolean showFirstTime = hasPassedDays(launchStats.getFirstSeenTime(), first);
                if (showFirstTime) return launchStats.getLaunchCount() >= first.end;

                return false;
            }

            //  search for Deadline rule
            Filter.Range deadlineRule = null;
            if (rule.byIndex != null) {
                // byIndex is keyed by the number of the upcoming display, so after 2 displays the
                // entry for 3 is used; otherwise rule.second applies.
                deadlineRule = rule.byIndex.get(stats.requestCount + 1);
            }
            final Filter.Range deadline = deadlineRule != null ? deadlineRule : rule.second;
            if (deadline == null) return false;

            //  launch events
            final boolean happenedThresholdBefore = (deadline.end != 0) && ((launchStats.getLaunchCount() - stats.requestLaunchCount) < deadline.end);
            if (happenedThresholdBefore) {
                return false;
            }
            //  only the launch count is checked
            if (deadline.step == 0) {
                // With step 0, the action shows only when start is also 0, meaning no day limit is
                // set.
                if (deadline.start == 0) return true;
                return false;
            }

            //  days threshold is not set
            if (deadline.start == 0) {
                return false;
            }

            //  decide on the days passed since the last display
            if (deadline.step == 1) {
                // Step 1 means start calendar days must have passed since the last display time.
                final boolean showNextItem = hasPassedDays(stats.requestTime, deadline);
                return showNextItem;
            }

            // Any other step caps how often the action shows: it shows while fewer than step
            // displays are logged in the last start days. With start 7 and step 3, a third display
            // within a week is allowed and a fourth is not.
            final long afterTime = System.currentTimeMillis() - deadline.start * 86400000L;
            final int shownDaysAgo = LogTable.countEntries(database, item.key(), settings.appKey, afterTime);
            final boolean showNextItem = shownDaysAgo < deadline.step;
            return showNextItem;
        } catch (Exception e) {
            // ignored
        } finally {
            // Runs on every path, including the early returns, balancing the acquire above.
            ConnectionManager.Holder.getInstance().release();
        }
        // Reached only after a swallowed exception, so a failure hides the action.
        return false;
    }


    /**
     * Both times are shifted by the zone offset at the current moment before being divided into
     * days, so this counts local midnights crossed rather than full 24-hour spans. For example,
     * 23:00 yesterday to 01:00 today counts as 1 day. A fromTime in the future counts as 0 days.
     */
    private static boolean hasPassedDays(long fromTime, Filter.Range range) {
        final long now = System.currentTimeMillis();
        final int dif;
        if (fromTime >= now) {
            dif = 0;
        } else {
            int offset = TimeZone.getDefault().getOffset(now);
            long time = now + offset;
            long deadline = fromTime + offset;
            long days = time / 86400000L;
            long startDay = deadline / 86400000L;
            dif = (int) (days - startDay);
        }

        return dif >= range.start;
    }
}
