/*
 * Robolectric tests for the search screen. start() seeds the stored privacy flag and launches
 * SearchActivity, and the row helpers read the results RecyclerView. The tests cover the welcome
 * page, the welcome buttons, a full query against a local stub suggestion server, the row binders
 * built directly through ViewDataBinderFactory, and the icon cache's cancel and clean-up. await()
 * polls conditions that depend on background work. Clicks are checked through the started intents,
 * the ad click counts and the tracking lines in ShadowLog.
 */
package com.velnenor.home.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.velnenor.home.permissions.PersonalDataDialog;
import com.velnenor.home.search.binding.SearchViewDataBinder;
import com.velnenor.home.search.binding.ViewDataBinderFactory;
import com.velnenor.home.search.entry.GooglePlayEntry;
import com.velnenor.home.search.entry.HeadingEntry;
import com.velnenor.home.search.entry.PromotedSuggestionEntry;
import com.velnenor.home.search.entry.SearchEntry;
import com.velnenor.home.search.entry.SuggestionEntry;
import com.velnenor.home.settings.HomeSettingsPreferenceManager;
import com.velnenor.home.settings.UserSettings;
import com.xperiaconcept.home.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import suggestionserver.SuggestionServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Only the tests that need network rows start this server; stopServer() stops it after each
     * test, and the null check covers tests that never created one.
     */
    private SuggestionServer mServer;

    /**
     * start() reassigns this field and mResults on each launch, so the row helpers always read the
     * most recent activity.
     */
    private SearchActivity mActivity;

    private RecyclerView mResults;

    /**
     * Filled only by the listener from recorder(): query strings for online clicks, and "local "
     * plus the id for local clicks.
     */
    private final List<String> mClicks = new ArrayList<>();

    @After
    public void stopServer() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    /**
     * Each pass sleeps 20 ms of real time for background threads and then advances the main looper
     * 20 ms so that posted UI work runs. 250 passes give about five seconds before the final
     * assert fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    private ActivityController<SearchActivity> start(boolean privacyAccepted) {
        // commit() writes the flag synchronously, so the activity reads the new value as soon as
        // setup() creates it.
        SearchActivity.getPreferences(mContext).edit()
                .putBoolean("is_privacy_accepted", privacyAccepted).commit();
        ActivityController<SearchActivity> controller =
                Robolectric.buildActivity(SearchActivity.class).setup();
        mActivity = controller.get();
        mResults = mActivity.findViewById(R.id.search_results);
        return controller;
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // so this throws if the row is off screen.
        return mResults.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<SearchEntry.Type> rowTypes() {
        List<SearchEntry.Type> types = new ArrayList<>();
        for (int i = 0; i < mResults.getAdapter().getItemCount(); i++) {
            // This assumes the adapter uses each SearchEntry.Type's ordinal as its view type.
            types.add(SearchEntry.Type.values()[mResults.getAdapter().getItemViewType(i)]);
        }
        return types;
    }

    private boolean trackedAction(String action) {
        // Tracking is seen only through log lines under this tag; a match is any message that
        // contains the action name.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TrackingUtil")) {
            if (item.msg.contains(action)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void welcomePageComesFirstAndItsLinkOpensPersonalData() {
        // With privacy not accepted, the welcome page is shown before the search field.
        start(false);
        TextView legal = mActivity.findViewById(R.id.personal_data_explanation);
        Spanned text = (Spanned) legal.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The legal text must hold exactly one link, and that link must open the personal data
        // dialog.
        assertEquals(1, links.length);
        links[0].onClick(legal);
        // The dialog fragment is added through the main looper, so the looper must be idled before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mActivity.getFragmentManager().findFragmentByTag(
                PersonalDataDialog.class.getName()) instanceof PersonalDataDialog);
    }

    @Test
    public void agreeingStoresPrivacyAndPersonalizeAndGoesOnToSearch() {
        start(false);
        mActivity.findViewById(R.id.i_agree_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SearchActivity.getPreferences(mContext).getBoolean("is_privacy_accepted", false));
        // Agreeing also turns on personalized recommendations and records "WelcomeScreen" as where
        // that choice was made.
        assertTrue(HomeSettingsPreferenceManager.usePersonalizedRecommendations(mContext));
        assertEquals("WelcomeScreen",
                HomeSettingsPreferenceManager.getSourceForPersonalizeRecommendations(mContext));
        assertEquals(View.GONE, mActivity.findViewById(R.id.welcome_container).getVisibility());
        InputMethodManager imm =
                (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The welcome page is hidden and the keyboard is opened for the search field.
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void notNowStoresNoPersonalizeAndGoesOnToSearch() {
        start(false);
        mActivity.findViewById(R.id.not_now_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "Not now" leaves privacy unaccepted and personalization off, but it still records the
        // choice's source.
        assertFalse(SearchActivity.getPreferences(mContext).getBoolean("is_privacy_accepted", false));
        assertFalse(HomeSettingsPreferenceManager.usePersonalizedRecommendations(mContext));
        assertEquals("WelcomeScreen",
                HomeSettingsPreferenceManager.getSourceForPersonalizeRecommendations(mContext));
        assertNull(mActivity.getFragmentManager().findFragmentByTag("welcome_screen"));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void queryListsAppsSuggestionsAndStoreRowAndEachClickOpensIt() throws Exception {
        // The stub server answers on a fixed port and serves files from the given directory.
        mServer = new SuggestionServer(8765, Paths.get("stubs/suggestionserver"));
        mServer.start();
        ResolveInfo maps = new ResolveInfo();
        maps.nonLocalizedLabel = "Maps";
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "org.sample.localmaps";
        maps.activityInfo.name = "org.sample.localmaps.Main";
        maps.activityInfo.applicationInfo = new ApplicationInfo();
        maps.activityInfo.applicationInfo.packageName = "org.sample.localmaps";
        // Registering one launcher activity labelled "Maps" gives local search a single match for
        // the query.
        shadowOf(mContext.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), maps);
        ActivityController<SearchActivity> controller = start(true);

        ((EditText) mActivity.findViewById(R.id.search_field)).setText("Maps");
        // Rows arrive from local and online sources at different times, so the test waits for all
        // seven before it checks their order.
        await(() -> rowTypes().size() == 7);
        assertEquals(List.of(SearchEntry.Type.LOCAL_HEADING, SearchEntry.Type.LOCAL_SEARCH_RESULT,
                SearchEntry.Type.ONLINE_HEADING, SearchEntry.Type.PROMOTED_SEARCH_RESULT,
                SearchEntry.Type.ONLINE_SEARCH_RESULT, SearchEntry.Type.ONLINE_SEARCH_RESULT,
                SearchEntry.Type.SEARCH_ON_GOOGLE_PLAY_BUTTON), rowTypes());
        assertEquals("Maps", ((TextView) row(1)).getText().toString());
        View promoted = row(3);
        assertEquals("Sample Promoted App", ((TextView) promoted.findViewById(
                R.id.home_search_suggestion_app_name)).getText().toString());
        assertEquals(mContext.getString(R.string.home_search_promoted_app), ((TextView) promoted
                .findViewById(R.id.home_search_suggestion_genre)).getText().toString());
        assertEquals("Install", ((TextView) promoted.findViewById(
                R.id.home_search_call_to_action)).getText().toString());
        // The promoted app shows four visible stars.
        assertEquals(4, visibleStars(promoted));
        assertEquals("Maps Navigator", ((TextView) row(4).findViewById(
                R.id.home_search_suggestion_app_name)).getText().toString());
        // The online icon is fetched in the background, so the test waits until the drawable is
        // set.
        await(() -> ((ImageView) row(4).findViewById(R.id.home_search_suggestion_app_icon))
                .getDrawable() != null);
        // The store row lowercases the query. "Search for " is 11 characters long, so the tint
        // covers characters 11 to 15, which is "maps".
        Spanned play = (Spanned) ((TextView) row(6)).getText();
        assertEquals("Search for maps on Google Play", play.toString());
        ForegroundColorSpan tint = play.getSpans(0, play.length(), ForegroundColorSpan.class)[0];
        assertEquals(11, play.getSpanStart(tint));
        assertEquals(15, play.getSpanEnd(tint));

        // A promoted click is counted on the native ad and starts no activity.
        promoted.performClick();
        assertEquals(1, mActivity.mPromotedEntry.getNativeAd().getClickCount());
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        LocalSearchItemView app = (LocalSearchItemView) row(1);
        app.performClick();
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // intent from the next click.
        assertEquals("org.sample.localmaps.Main",
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        // The local row stays pressed after launching the app, and a pause and resume of the
        // activity clears that state.
        assertTrue(app.isPressed());
        assertTrue(trackedAction("SearchLocalClicked"));
        controller.pause().resume();
        assertFalse(app.isPressed());

        row(4).performClick();
        // The online result opens its store page by package id, and the store row opens a
        // lowercased app search.
        assertEquals("market://details?id=org.sample.maps",
                shadowOf(mActivity).getNextStartedActivity().getDataString());
        assertTrue(trackedAction("SearchRecommendedClicked"));
        row(6).performClick();
        assertEquals("market://search?q=maps&c=apps",
                shadowOf(mActivity).getNextStartedActivity().getDataString());
        assertTrue(trackedAction("SearchGooglePlayClicked"));
    }

    private SearchAdapter.SearchSuggestionEventListener recorder() {
        return new SearchAdapter.SearchSuggestionEventListener() {
            @Override
            public void onSuggestionClick(String query, String genre) {
                // Both callbacks append to mClicks, so the unbound local row check can tell that
                // no click got through.
                mClicks.add(query);
            }

            @Override
            public void onSuggestionClick(int id, View view) {
                mClicks.add("local " + id);
            }
        };
    }

    private SearchViewDataBinder holder(SearchEntry.Type type) {
        // Each call builds a new factory with a URL callback that does nothing, a bare FrameLayout
        // as the parent and default UserSettings.
        ViewDataBinderFactory factory = new ViewDataBinderFactory(mContext, url -> { });
        return factory.createViewHolder(new FrameLayout(mContext), type, recorder(),
                new UserSettings());
    }

    private static int visibleStars(View row) {
        int count = 0;
        // All five star views are checked, so the count is the number of stars the row shows.
        for (int id : new int[] {R.id.rating_star1, R.id.rating_star2, R.id.rating_star3,
                R.id.rating_star4, R.id.rating_star5}) {
            count += row.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return count;
    }

    @Test
    public void bindersCheckTypesStarsAndIgnoreAnUnboundLocalRow() {
        SearchViewDataBinder heading = holder(SearchEntry.Type.LOCAL_HEADING);
        try {
            // A binder given an entry of another type throws, and the message names the class it
            // was given.
            heading.bind(new GooglePlayEntry("%1$s"));
            assertTrue("bound a wrong type", false);
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("GooglePlayEntry"));
        }
        // With the last argument false, the heading hides its subtitle.
        heading.bind(new HeadingEntry(SearchEntry.Type.LOCAL_HEADING, "Apps", "sub", false));
        assertEquals(View.GONE, heading.itemView.findViewById(R.id.home_search_header_subtitle)
                .getVisibility());

        SearchViewDataBinder online = holder(SearchEntry.Type.ONLINE_SEARCH_RESULT);
        online.bind(new SuggestionEntry("A", "Tools", null, "org.a", 2.4));
        // A rating of 2.4 shows two stars.
        assertEquals(2, visibleStars(online.itemView));
        // A rating of 1 or less shows no stars.
        online.bind(new SuggestionEntry("B", "Tools", null, "org.b", 0.5));
        assertEquals(0, visibleStars(online.itemView));

        // A recycled promoted row takes the clicks for the ad it shows now.
        List<NativeAd> ads = new ArrayList<>();
        // Both ads are read from the list right away, so the load callbacks must have run before
        // this call returns.
        NativeAd.loadAd(ads::add);
        NativeAd.loadAd(ads::add);
        SearchViewDataBinder promoted = holder(SearchEntry.Type.PROMOTED_SEARCH_RESULT);
        promoted.bind(new PromotedSuggestionEntry(ads.get(0)));
        promoted.bind(new PromotedSuggestionEntry(ads.get(1)));
        promoted.itemView.performClick();
        assertEquals(0, ads.get(0).getClickCount());
        assertEquals(1, ads.get(1).getClickCount());

        SearchViewDataBinder local = holder(SearchEntry.Type.LOCAL_SEARCH_RESULT);
        // A local row that was never bound reports no click and is not left pressed.
        local.itemView.performClick();
        assertTrue(mClicks.isEmpty());
        assertFalse(local.itemView.isPressed());
    }

    @Test
    public void cancelledIconDownloadIsNeitherCachedNorReported() throws Exception {
        // The server starts on port 0, and the URL below uses the port read back from getPort().
        mServer = new SuggestionServer(0, Paths.get("stubs/suggestionserver"));
        mServer.start();
        List<String> arrived = new ArrayList<>();
        SelfUpdatingIconBitmapCache cache = new SelfUpdatingIconBitmapCache(mContext, arrived::add);
        SuggestionEntry entry = new SuggestionEntry("A", "", "http://localhost:"
                + mServer.getPort() + "/icons/blue.png", "org.a", 0);
        // A miss returns null and starts a download whose result goes to the arrived callback.
        assertNull(cache.getIconBitmap(entry));
        // Cancelling right away, then waiting and idling the looper, shows that the cancelled
        // download neither calls back nor fills the cache.
        cache.cancel();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(arrived.isEmpty());

        // A new request after the cancel fetches again; once it arrives, the bitmap is served from
        // the cache.
        assertNull(cache.getIconBitmap(entry));
        await(() -> !arrived.isEmpty());
        assertNotNull(cache.getIconBitmap(entry));
        // cleanUp() empties the cache, so the same entry misses again.
        cache.cleanUp();
        assertNull(cache.getIconBitmap(entry));
    }
}
