package com.velnenor.home.search.suggest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velnenor.home.search.entry.SuggestionEntry;
import com.velnenor.home.settings.UserSettings;
import com.velnenor.home.statistics.TrackingUtil;
import com.xperiaconcept.home.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches app suggestions for a search query from the suggestion server, in the background.
 * The server answers a JSON array of entries in the shape {@link SuggestionEntry#toJson}
 * writes.
 */
public class OnlineSuggestions {

    private static final String TAG = OnlineSuggestions.class.getSimpleName();

    /**
     * Hears the suggestions for a query; an empty list when there are none or the server
     * could not be reached.
     */
    public interface SuggestionsListener {
        void onSuggestionsLoaded(String query, List<SuggestionEntry> suggestions);
    }

    private final String mServerUrl;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public OnlineSuggestions(Context context) {
        mServerUrl = context.getString(R.string.online_suggestions_server_url);
    }

    /**
     * Fetches the suggestions for a query and hands them to the listener on the main thread.
     */
    public void requestSuggestions(final String query, final SuggestionsListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<SuggestionEntry> suggestions = fetch(query);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuggestionsLoaded(query, suggestions);
                    }
                });
            }
        });
    }

    private List<SuggestionEntry> fetch(String query) {
        try {
            URL url = new URL(mServerUrl + "suggest?q=" + URLEncoder.encode(query, "UTF-8"));
            try (InputStream in = url.openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
                return parse(out.toString("UTF-8"));
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "No suggestions for " + query, e);
            return Collections.emptyList();
        }
    }

    /**
     * Reads the entries of a JSON array in the shape {@link SuggestionEntry#toJson} writes.
     */
    static List<SuggestionEntry> parse(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<SuggestionEntry> entries = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            String iconUrl = null;
            JSONArray links = object.optJSONArray("links");
            for (int j = 0; links != null && j < links.length(); j++) {
                JSONObject link = links.getJSONObject(j);
                if ("iconUrl".equals(link.optString("rel"))) {
                    iconUrl = link.optString("href", null);
                }
            }
            entries.add(new SuggestionEntry(object.getString("title"),
                    object.optString("genre"), iconUrl, object.getString("packageName"),
                    object.optDouble("rating", 0)));
        }
        return entries;
    }

    /**
     * Records an action on the online search results.
     */
    public static void trackOnlineSearchAction(String action, UserSettings userSettings) {
        TrackingUtil.sendEvent("OnlineSearch", action, "", 0L);
    }
}
