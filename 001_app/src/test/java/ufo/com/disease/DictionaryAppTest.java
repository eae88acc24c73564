/*
 * End-to-end Robolectric tests of the dictionary app: the splash screen's database copy and ads,
 * the list's ad slots, search, highlight, favorites and navigation, and the detail screen's text,
 * sharing and favorite toggle. They also cover the settings screen, whose language choice shows in
 * the list after a resume. The database singleton is cleared before each test, so every test opens
 * the database afresh.
 */
package ufo.com.disease;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ufo.disease.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.ads.AdsManager;
import app.dictionary.DictionaryAdapter;
import app.dictionary.DictionaryDatabase;

@RunWith(RobolectricTestRunner.class)
public class DictionaryAppTest {
    /**
     * The Robolectric application serves as the Context for database lookups and preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void openTheShippedDatabaseAgain() {
        // Clears the cached database singleton, so it does not carry into this test.
        ReflectionHelpers.setStaticField(DictionaryDatabase.class, "instance", null);
    }

    private String started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Looks the entry up again, so the value comes from the database rather than from a row
     * already on screen.
     */
    private int favorite(int id) throws Exception {
        return DictionaryDatabase.getInstance(context).findById(id).getFavorite();
    }

    /**
     * Clicks the preference row at index to open its list dialog, then clicks the option at
     * position. The main looper is idled after each click, first so the dialog is shown, then so
     * the choice is saved.
     */
    private void choose(PreferenceScreen screen, int index, int position) {
        screen.onItemClick(null, null, index, 0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(((AlertDialog) ((ListPreference) screen.getPreference(index)).getDialog()).getListView()).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DictionaryAdapter adapter(ItemListActivity list) {
        return (DictionaryAdapter) ((ListView) list.findViewById(R.id.item_list)).getAdapter();
    }

    /**
     * Consent and the ad arrive asynchronously, so the test polls for the next started activity up
     * to 200 times at 50 ms each. It also checks the database file was copied and that one
     * interstitial was counted.
     */
    @Test
    public void splashGetsConsentAndAnAdThenOpensTheListShowingTheAd() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertTrue(context.getDatabasePath("base.db").length() > 0);
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(ItemListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(1, AdsManager.showingCount);
    }

    @Test
    public void splashCopiesAgainADatabaseThatACopyLeftUnfinished() throws Exception {
        File file = context.getDatabasePath("base.db");
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("base.db"); FileOutputStream out = new FileOutputStream(file)) {
            out.write(in.readNBytes(4096));
        }
        Robolectric.setupActivity(SplashActivity.class);
        assertEquals("Cholera", DictionaryDatabase.getInstance(context).findById(4).getName());
    }

    @Test
    public void adFreeSkipsAdsInSplashAndList() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ad_free", true).commit();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(ItemListActivity.class.getName(), started(splash));
        assertEquals(0, AdsManager.showingCount);
        assertEquals(6, adapter(Robolectric.setupActivity(ItemListActivity.class)).getCount());
    }

    @Test
    public void listSearchesStarsAndOpensDetailAndSettings() throws Exception {
        ItemListActivity list = Robolectric.setupActivity(ItemListActivity.class);
        ListView listView = list.findViewById(R.id.item_list);
        DictionaryAdapter adapter = adapter(list);
        // 6 entries plus one ad slot at position 4; the next slot would go at 9, which is past the
        // end.
        assertEquals(7, adapter.getCount());
        assertTrue(adapter.getItem(4).isSelected());
        View ad = adapter.getView(4, null, listView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Test ad", ((TextView) ad.findViewById(R.id.ad_headline)).getText().toString());
        // The section for D starts at 5 rather than 4 because the ad slot sits before it.
        assertEquals(5, adapter.getPositionForSection(DictionaryAdapter.ALPHABET.indexOf('D')));

        ((EditText) list.findViewById(R.id.search)).setText("CH");
        // Matching ignores case, since CH matches a name spelled with a lowercase h; the highlight
        // covers the two matched characters at 4 to 6.
        assertEquals(2, adapter.getCount());
        assertEquals("Cholera", adapter.getItem(0).getName());
        View row = adapter.getView(1, null, listView);
        Spanned name = (Spanned) ((TextView) row.findViewById(R.id.text)).getText();
        TextAppearanceSpan highlight = name.getSpans(0, name.length(), TextAppearanceSpan.class)[0];
        assertEquals(4, name.getSpanStart(highlight));
        assertEquals(6, name.getSpanEnd(highlight));

        View star = row.findViewById(R.id.favorite_image);
        // The star in the second filtered row toggles entry 3's favorite to 1 and back to 0.
        star.performClick();
        assertEquals(1, favorite(3));
        star.performClick();
        assertEquals(0, favorite(3));

        shadowOf(listView).performItemClick(0);
        // The first filtered row is entry 4, and its id goes to the detail screen as item_id.
        assertEquals(4, shadowOf(list).getNextStartedActivity().getIntExtra("item_id", 0));
        shadowOf(list).clickMenuItem(R.id.action_settings);
        assertEquals(Setting.class.getName(), started(list));
    }

    @Test
    public void detailShowsDecodedEntrySharesItAndTogglesFavorite() throws Exception {
        Intent intent = new Intent(context, ItemDetailActivity.class).putExtra("item_id", 8);
        ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
        assertEquals("Грипп", ((TextView) detail.findViewById(R.id.detail_name)).getText().toString());
        String definition = "Острая вирусная инфекция дыхательных путей.";
        assertEquals(definition, ((TextView) detail.findViewById(R.id.detail_definition)).getText().toString());

        shadowOf(detail).clickMenuItem(R.id.detail_share);
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Грипп\n\n" + definition, send.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(detail).clickMenuItem(R.id.detail_favorite);
        assertEquals(1, favorite(8));
        shadowOf(detail).clickMenuItem(R.id.detail_favorite);
        assertEquals(0, favorite(8));
    }

    /**
     * Choosing option 0 of the first preference switches the language, option 2 of the second
     * stores 16, and the third row opens the policy screen. Pausing and resuming the list then
     * reloads it in the new language: 4 entries, with no ad slot, since a slot needs more than 4.
     */
    @Test
    public void languageChosenInSettingsShowsInTheList() {
        ActivityController<ItemListActivity> list = Robolectric.buildActivity(ItemListActivity.class).setup();
        Setting setting = Robolectric.setupActivity(Setting.class);
        assertEquals("Settings", setting.getSupportActionBar().getTitle());
        PreferenceScreen screen = ((PreferenceFragment) setting.getFragmentManager().findFragmentById(android.R.id.content)).getPreferenceScreen();
        assertEquals("English", screen.getPreference(0).getSummary());
        choose(screen, 0, 0);
        assertEquals("Russian", screen.getPreference(0).getSummary());
        choose(screen, 1, 2);
        assertEquals("16", ((ListPreference) screen.getPreference(1)).getValue());
        screen.onItemClick(null, null, 2, 0);
        assertEquals(PolicyActivity.class.getName(), started(setting));

        list.pause().resume();
        assertEquals(4, adapter(list.get()).getCount());
        assertEquals("Ангина", adapter(list.get()).getItem(0).getName());
    }
}
