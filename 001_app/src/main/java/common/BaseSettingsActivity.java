/*
 * Lets a PreferenceActivity host AppCompat's action bar by forwarding its lifecycle calls to an
 * AppCompatDelegate. The delegate is created in onCreate, so getSupportActionBar works only after
 * that.
 */
package common;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

/** A PreferenceActivity with AppCompat's action bar, which an AppCompatDelegate gives it. */
public abstract class BaseSettingsActivity extends PreferenceActivity {
    private AppCompatDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A null callback is passed, so no delegate callback hooks are supplied.
        delegate = AppCompatDelegate.create(this, null);
        // The view factory must be installed before super.onCreate inflates any views, or
        // AppCompat cannot swap in its own widgets.
        delegate.installViewFactory();
        delegate.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        delegate.onPostCreate(savedInstanceState);
    }

    public ActionBar getSupportActionBar() {
        return delegate.getSupportActionBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delegate.onDestroy();
    }
}
