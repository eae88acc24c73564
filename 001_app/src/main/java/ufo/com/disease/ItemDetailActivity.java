/*
 * Shows one dictionary entry on a detail screen. onCreate reads the entry id from the launching
 * intent and adds a DiseaseDetailFragment for it on first creation. It also loads the same entry
 * from DictionaryDatabase so the favorite toggle can read and write its flag. The options menu
 * hands sharing to the fragment and toggles the favorite both in the database and in the in-memory
 * entry. onPrepareOptionsMenu then picks the star icon from that in-memory flag.
 */
package ufo.com.disease;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ufo.disease.R;

import common.AppUtils;
import common.DiseaseDetailFragment;

import app.dictionary.DictionaryDatabase;
import app.dictionary.DictionaryEntry;

public class ItemDetailActivity extends AppCompatActivity {
    /**
     * Id taken from the "item_id" intent extra; 0 when the extra is absent.
     */
    int itemId;
    /**
     * In-memory copy of the entry; its favorite flag decides the menu icon, so it must stay in
     * step with the database.
     */
    DictionaryEntry item;
    DictionaryDatabase itemDatabase;


    public void setupToolbar() {

        Toolbar toolbar = findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);
        ActionBar appBar = getSupportActionBar();
        if (appBar != null) {
            appBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void shareItem() {
        // Looks up the fragment that onCreate placed in item_detail_container and lets it build
        // the share.
        DiseaseDetailFragment fragment = (DiseaseDetailFragment) getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
        fragment.shareItem();
    }

    @Override
    public void onBackPressed() {

        AppUtils.log("onBackPressed");
        // Fragments pushed on top of the detail fragment are popped one at a time before the
        // activity itself is left.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        super.onBackPressed();
    }

    private boolean enabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_item_detail);


        AppUtils.log("ItemDetailActivity.onCreate");

        itemId = getIntent().getIntExtra("item_id", 0);
        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // it, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            DiseaseDetailFragment fragment = DiseaseDetailFragment.newInstance(itemId);
            getSupportFragmentManager().beginTransaction().add(R.id.item_detail_container, fragment).commit();
        }

        itemDatabase = DictionaryDatabase.getInstance(this);
        try {
            item = itemDatabase.findById(itemId);
        }catch (Exception e){
            e.printStackTrace();
            // Placeholder entry with favorite 0, so the menu code still has an entry to read after
            // a failed lookup.
            item = new DictionaryEntry(0 ,0, "not found", "not found", "not found","not found",0);
        }

        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up arrow behaves like Back, so stacked fragments pop first.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.detail_share) {
            shareItem();
        }
        // Here `item` is the MenuItem parameter and this.item is the entry. The toggle turns 0
        // into 1 and any other value into 0. It writes the database first, then the cached flag,
        // and swaps the icon directly because onPrepareOptionsMenu only runs when the menu is
        // prepared again.
        if (id == R.id.detail_favorite)
        {
            if(this.item.getFavorite() == 0)
            {
                itemDatabase.setFavorite(itemId,1);
                this.item.setFavorite(1);
                item.setIcon(R.drawable.icon_favorites_active);
            }
            else {
                itemDatabase.setFavorite(itemId,0);
                this.item.setFavorite(0);
                item.setIcon(R.drawable.icon_favorites);
            }


        }


        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem favorite = menu.findItem(R.id.detail_favorite);
        int isFavorite = this.item.getFavorite();

        AppUtils.log(" favorite = " + isFavorite);
        // Only exactly 1 counts as favorite; any other value shows the inactive icon.
        if(isFavorite == 1)
            favorite.setIcon(R.drawable.icon_favorites_active);
        else
            favorite.setIcon(R.drawable.icon_favorites);


        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.log("ItemDetailActivity.onResume");

    }

    @Override
    protected void onStart() {
        super.onStart();
        AppUtils.log("ItemDetailActivity.onStart");
    }
}
