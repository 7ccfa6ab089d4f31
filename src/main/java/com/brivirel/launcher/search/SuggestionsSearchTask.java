/*
 * Fetches query completions from a remote suggestion service and wraps those that pass a length
 * filter in one SuggestionsItem in the SUGESTIONS section. The response must be a JSON array whose
 * second element is the array of suggestion strings.
 */
package com.brivirel.launcher.search;

import android.net.Uri;
import android.text.TextUtils;

import com.brivirel.launcher.Launcher;
import com.brivirel.launcher.R;
import com.brivirel.launcher.SuggestionsItem;
import com.brivirel.launcher.network.NoConnectionException;
import com.brivirel.weather.remote.NetworkClient;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public final class SuggestionsSearchTask extends SearchTask {

    private final boolean isTablet;

    SuggestionsSearchTask(Launcher launcher, String query) {
        super(launcher, SearchSection.SUGESTIONS, query);

        isTablet = launcher.getResources().getBoolean(R.bool.is_tablet);
    }

    @Override
    public Object call() throws NoConnectionException, IOException, InterruptedException, JSONException {
        return search();
    }

    @Override
    public SearchResult search() throws NoConnectionException, IOException, InterruptedException, JSONException {
        List<String> suggestions = new ArrayList<>();
        // maxItems matches the limit sent in the request; optString gives an empty string for a
        // missing index, so shorter arrays just skip the rest.
        final int maxItems = 20;
        final int maxLen = 30;

        Request request = new Request.Builder()
                .url("https://ssm.search.ask.com/ss?limit=20&li=ff&hl=" + Locale.getDefault().getLanguage() + "&q=" + Uri.encode(query))
                .build();
        String response = NetworkClient.getInstance().execute(request);

        // Throws JSONException if the body is not a JSON array; optJSONArray gives null when the
        // second element is missing or not an array.
        JSONArray array = new JSONArray(response).optJSONArray(1);
        if (array != null){
            String suggestion;
            for (int i=0; i < maxItems; i++) {
                suggestion = array.optString(i);
                // long suggestions are only shown on tablets
                if (!TextUtils.isEmpty(suggestion) && (isTablet || suggestion.length() < maxLen)){
                    suggestions.add(suggestion);
                }
            }
        }
        // When nothing passes the filter no item is added, so the result stays empty.
        if (suggestions.size() > 0) addItem(new SuggestionsItem(suggestions));

        return super.search();
    }
}
