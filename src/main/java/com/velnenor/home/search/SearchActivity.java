/*
 * Runs the search screen in two phases. Until is_privacy_accepted is true in its own preferences
 * it shows the welcome fragment; entering search then focuses the field, may show the keyboard
 * and, with online search on, loads an ad. Each edit calls search, which stores the trimmed query,
 * rebuilds the local app matches and asks for online suggestions. showEntries rebuilds every row
 * from the query, the local entries, the latest online entries and the ad, and suggestions for an
 * older query are dropped. Row clicks launch the matched app or open a store URI, and a clicked
 * local row is released when the activity resumes.
 */
package com.velnenor.home.search;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.ads.NativeAd;
import com.velnenor.home.data.Item;
import com.velnenor.home.desktop.DesktopPreferenceManager;
import com.velnenor.home.permissions.WelcomeScreenFragment;
import com.velnenor.home.search.entry.GooglePlayEntry;
import com.velnenor.home.search.entry.HeadingEntry;
import com.velnenor.home.search.entry.LocalSearchEntry;
import com.velnenor.home.search.entry.PromotedSuggestionEntry;
import com.velnenor.home.search.entry.SearchEntry;
import com.velnenor.home.search.entry.SuggestionEntry;
import com.velnenor.home.search.suggest.OnlineSuggestions;
import com.velnenor.home.settings.HomeSettingsPreferenceManager;
import com.velnenor.home.settings.UserSettings;
import com.velnenor.home.statistics.TrackingUtil;
import com.xperiaconcept.home.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The search screen: the welcome page until privacy is accepted, then a search field over the
 * matching apps, the online suggestions and a row that searches the store.
 */
public class SearchActivity extends Activity implements
        WelcomeScreenFragment.WelcomeScreenListener,
        SearchAdapter.SearchSuggestionEventListener,
        OnlineSuggestions.SuggestionsListener {

    private static final String WELCOME_SCREEN_TAG = "welcome_screen";

    private EditText mSearchField;

    private SearchAdapter mAdapter;

    private OnlineSuggestions mOnlineSuggestions;

    /**
     * The trimmed current query; "" means no search, and onSuggestionsLoaded compares answers
     * against it.
     */
    private String mQuery = "";

    /**
     * Apps matched by the current query. An entry's id is its index here, so this list and
     * mLocalEntries are refilled together.
     */
    private final List<Item> mLocalItems = new ArrayList<>();

    private List<LocalSearchEntry> mLocalEntries = Collections.emptyList();

    /**
     * The latest online suggestions for mQuery; emptied on each new query until its answer
     * arrives.
     */
    private List<SuggestionEntry> mOnlineEntries = Collections.emptyList();

    /**
     * The clicked local row, remembered so onResume can release it.
     */
    private LocalSearchItemView mPressedView;

    /** The ad shown under the online heading once it has loaded; package-private for tests. */
    PromotedSuggestionEntry mPromotedEntry;

    /**
     * @param context The caller context
     * @return the search screen's preferences, which hold is_privacy_accepted.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("search_preferences", Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        mAdapter = new SearchAdapter(this, this, new UserSettings());
        mOnlineSuggestions = new OnlineSuggestions(this);
        RecyclerView results = (RecyclerView) findViewById(R.id.search_results);
        results.setLayoutManager(new LinearLayoutManager(this));
        results.setAdapter(mAdapter);
        mSearchField = (EditText) findViewById(R.id.search_field);
        mSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit reruns the whole search on the trimmed text, so "  maps " and "maps"
                // give the same rows.
                search(s.toString().trim());
            }
        });

        // With privacy accepted, search starts at once. Otherwise the welcome fragment is added
        // only on a fresh start, because after recreation the fragment manager restores it.
        if (getPreferences(this).getBoolean("is_privacy_accepted", false)) {
            enterSearch();
        } else if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.welcome_container,
                    WelcomeScreenFragment.newInstance(), WELCOME_SCREEN_TAG).commit();
        }
    }

    @Override
    public void onWelcomeScreenFinished(boolean agree) {
        // Declining stores nothing, so the welcome page returns on the next fresh start, yet
        // search is entered either way.
        if (agree) {
            getPreferences(this).edit().putBoolean("is_privacy_accepted", true).apply();
        }
        Fragment welcomeScreen = getFragmentManager().findFragmentByTag(WELCOME_SCREEN_TAG);
        if (welcomeScreen != null) {
            getFragmentManager().beginTransaction().remove(welcomeScreen).commit();
        }
        enterSearch();
    }

    private void enterSearch() {
        // Hides the welcome area on both paths, including the accepted path where no fragment was
        // ever added.
        findViewById(R.id.welcome_container).setVisibility(View.GONE);
        mSearchField.requestFocus();
        if (HomeSettingsPreferenceManager.isKeyboardShownWhenEnteringSearchApps(this)) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mSearchField, InputMethodManager.SHOW_IMPLICIT);
        }
        // One ad request per entry into search. When the ad arrives it is kept and the rows are
        // rebuilt, but it appears only while there are online suggestions.
        if (isOnlineSearchOn()) {
            NativeAd.loadAd(new NativeAd.AdListener() {
                @Override
                public void onAdLoaded(NativeAd ad) {
                    mPromotedEntry = new PromotedSuggestionEntry(ad);
                    showEntries();
                }
            });
        }
    }

    private boolean isOnlineSearchOn() {
        // Online search needs both the device resource flag and the user's setting to be on.
        return DesktopPreferenceManager.allowOnlineSearchSuggestions(this)
                && HomeSettingsPreferenceManager.isOnlineSuggestionsOn(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen releases the row clicked before its app launched.
        if (mPressedView != null) {
            mPressedView.setStayPressed(false);
            mPressedView = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending icon downloads stop whenever the screen is no longer visible; onDestroy then
        // cleans up the binder factory.
        mAdapter.getViewDataBinderFactory().cancelIconDownloads();
    }

    @Override
    protected void onDestroy() {
        mAdapter.getViewDataBinderFactory().cleanUp();
        super.onDestroy();
    }

    private void search(String query) {
        mQuery = query;
        mLocalItems.clear();
        // Gets a new list instead of being cleared, because it may still be the immutable empty
        // list from the field initialiser, where add would throw.
        mLocalEntries = new ArrayList<>();
        // Old suggestions are dropped at once, so they never show under a newer query.
        mOnlineEntries = Collections.emptyList();
        // An empty query asks for nothing, and showEntries then hands the adapter an empty list,
        // which clears the screen.
        if (!query.isEmpty()) {
            findLocalApps(query);
            if (isOnlineSearchOn()) {
                mOnlineSuggestions.requestSuggestions(query, this);
            }
        }
        showEntries();
    }

    private void findLocalApps(String query) {
        PackageManager packageManager = getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER);
        // Matches a case-insensitive substring of the label in the default locale: "cam" matches
        // "Camera" and "Photo Camera".
        String lowerCaseQuery = query.toLowerCase(Locale.getDefault());
        for (ResolveInfo info : packageManager.queryIntentActivities(launcherIntent, 0)) {
            String label = info.loadLabel(packageManager).toString();
            if (label.toLowerCase(Locale.getDefault()).contains(lowerCaseQuery)) {
                Item item = new Item(new ComponentName(
                        info.activityInfo.packageName, info.activityInfo.name));
                // The id is the item's index in mLocalItems, taken before the add, so the first
                // match has id 0 and onSuggestionClick finds it by that id.
                mLocalEntries.add(new LocalSearchEntry(mLocalItems.size(), item, label,
                        info.loadIcon(packageManager), null));
                mLocalItems.add(item);
            }
        }
    }

    @Override
    public void onSuggestionsLoaded(String query, List<SuggestionEntry> suggestions) {
        // Answers to an earlier query are ignored: after typing "ma" then "map", late suggestions
        // for "ma" are dropped.
        if (query.equals(mQuery)) {
            mOnlineEntries = suggestions;
            showEntries();
        }
    }

    private void showEntries() {
        List<SearchEntry> entries = new ArrayList<>();
        // Rows always come in this order: local heading and matches, online heading, the ad if
        // loaded, the suggestions, then the store search row. The store row is added for any
        // non-empty query, even with no matches.
        if (!mQuery.isEmpty()) {
            if (!mLocalEntries.isEmpty()) {
                entries.add(new HeadingEntry(SearchEntry.Type.LOCAL_HEADING,
                        getString(R.string.home_search_local_heading), null, false));
                entries.addAll(mLocalEntries);
            }
            if (!mOnlineEntries.isEmpty()) {
                entries.add(new HeadingEntry(getString(R.string.home_search_online_heading)));
                if (mPromotedEntry != null) {
                    entries.add(mPromotedEntry);
                }
                entries.addAll(mOnlineEntries);
            }
            GooglePlayEntry googlePlayEntry =
                    new GooglePlayEntry(getString(R.string.home_search_google_play_txt));
            googlePlayEntry.setSearchText(mQuery);
            entries.add(googlePlayEntry);
        }
        mAdapter.setEntries(entries);
    }

    @Override
    public void onSuggestionClick(String query, String genre) {
        startActivitySafely(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query)));
    }

    @Override
    public void onSuggestionClick(int id, View view) {
        // Remembering the row lets onResume call setStayPressed(false) on it when the user
        // returns.
        if (view instanceof LocalSearchItemView) {
            mPressedView = (LocalSearchItemView) view;
        }
        TrackingUtil.sendEvent("Search", "SearchLocalClicked", "", 0L);
        // The id indexes mLocalItems, so it is valid only while the rows come from the current
        // search.
        startActivitySafely(mLocalItems.get(id).getLaunchIntent());
    }

    private void startActivitySafely(Intent intent) {
        // When no activity handles the intent, a short toast is shown instead of the exception
        // escaping.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.home_error_activity_not_found_txt,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
