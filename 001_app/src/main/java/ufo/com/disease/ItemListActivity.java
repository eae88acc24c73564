/*
 * Lists the dictionary entries with a search box, and opens the detail and settings screens.
 * onCreate wires the list and the search watcher, while onResume rebuilds the adapter each time.
 * That rebuild reads the chosen language, loads the entries, inserts ad slots and then reapplies
 * the current search text. Ad slots are entries marked selected, so the click handler can tell
 * them apart from real entries.
 */
package ufo.com.disease;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ufo.disease.R;

import java.util.ArrayList;

import app.dictionary.DictionaryAdapter;
import app.dictionary.DictionaryDatabase;
import app.dictionary.DictionaryEntry;
import common.AppUtils;

/**
 * The entries of the chosen language, with a search box; unless the app is ad-free, an ad slot
 * follows each AD_INTERVAL entries.
 */
public class ItemListActivity extends AppCompatActivity {
    /**
     * Example with ads on and 10 entries: slots go in at 4 and 9, so each follows four real
     * entries.
     */
    private static final int AD_INTERVAL = 4;

    private ListView listView;
    private EditText searchView;
    private DictionaryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);
        listView = findViewById(R.id.item_list);
        listView.setFastScrollEnabled(true);
        // Positions are adapter positions, so after a search they count only the filtered rows.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            DictionaryEntry entry = adapter.getItem(position);
            // Ad slots are entries marked selected, and clicking one opens nothing.
            if (!entry.isSelected()) {
                startActivity(new Intent(this, ItemDetailActivity.class).putExtra("item_id", entry.getId()));
            }
        });
        searchView = findViewById(R.id.search);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Restored text arrives before onResume has made the adapter; onResume filters by it.
                if (adapter != null) {
                    adapter.filter(s.toString());
                }
            }
        });
    }

    /** Reloads the entries, so that a language or favorite changed on another screen shows. */
    @Override
    protected void onResume() {
        super.onResume();
        // Stored before the entries are read, so that they load in the language chosen in
        // settings.
        AppUtils.currentLanguage = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(getString(R.string.pref_key_language), getString(R.string.default_language));
        DictionaryDatabase database = DictionaryDatabase.getInstance(this);
        ArrayList entries = database.getEntries(false);
        if (!AppUtils.isAdFree(this)) {
            // The step is AD_INTERVAL + 1 because each insert shifts later entries down by one.
            // The loop needs i < size, so with 6 entries one slot goes in at 4 (size 7, next i 9),
            // and with 4 entries none does.
            for (int i = AD_INTERVAL; i < entries.size(); i += AD_INTERVAL + 1) {
                DictionaryEntry adSlot = new DictionaryEntry();
                adSlot.setSelected(true);
                entries.add(i, adSlot);
            }
        }
        // A new adapter replaces the old one on each resume, so edits made on other screens show.
        adapter = new DictionaryAdapter(this, R.layout.item_dictionary, entries, database);
        listView.setAdapter(adapter);
        // Reapplies the search text, because the new adapter starts unfiltered.
        adapter.filter(searchView.getText().toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            // Settings is opened here; the new language takes effect when this screen resumes.
            startActivity(new Intent(this, Setting.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
