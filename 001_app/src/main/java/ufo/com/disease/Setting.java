/*
 * Builds a settings screen from R.xml.pref_setting inside a framework PreferenceFragment that
 * fills the content area. The language list shows the name of the chosen language as its summary,
 * both when the screen opens and after each change. The font size preference rejects every change,
 * and the policy entry opens PolicyActivity. isValidFragment admits only SettingsFragment, by
 * class name.
 */
package ufo.com.disease;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.ufo.disease.R;

import common.AppUtils;
import common.BaseSettingsActivity;

public class Setting extends BaseSettingsActivity {

    private static void disableFontSizeChange(Preference preference) {
        // Returning false from the listener makes the framework discard the new value, so the
        // stored font size never changes from this screen.
        preference.setOnPreferenceChangeListener((preference1, newValue) -> false);
    }

    /**
     * Single static listener shared by every bind; it turns the stored language code into a
     * localized name for the summary.
     */
    private static Preference.OnPreferenceChangeListener languageChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            if (preference instanceof ListPreference) {

                String valueS = value.toString();
                AppUtils.log("new value = " + valueS);
                // For list preferences, figure out the label of the selected value
                String stringValue = "";

                // The list stores its code as a string, so it is parsed to an int. For example,
                // "3" becomes 3 and the summary becomes R.string.german. Codes with no case, such
                // as 6, leave the summary blank.
                int languageS = Integer.valueOf(valueS);
                switch (languageS) {
                    case 1:
                        stringValue = preference.getContext().getString(R.string.russian);
                        break;
                    case 2:
                        stringValue = preference.getContext().getString(R.string.english);
                        break;
                    case 3:
                        stringValue = preference.getContext().getString(R.string.german);
                        break;
                    case 4:
                        stringValue = preference.getContext().getString(R.string.portuguese);
                        break;
                    case 5:
                        stringValue = preference.getContext().getString(R.string.french);
                        break;
                    case 7:
                        stringValue = preference.getContext().getString(R.string.spanish);
                        break;
                    case 11:
                        stringValue = preference.getContext().getString(R.string.indonesian);
                        break;
                }

                // Set the summary to reflect the new value.
                preference.setSummary(stringValue);

            }
            // Always returns true, so every chosen language is saved.
            return true;
        }
    };

    /**
     * Registers the listener, then calls it once by hand with the currently stored value so the
     * summary is right before any change is made.
     */
    private static void bindLanguageSummary(Preference preference) {
        preference.setOnPreferenceChangeListener(languageChangeListener);

        // Trigger the listener immediately with the preference's
        // current value.
        languageChangeListener.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));


    }

    /**
     * This method stops fragment injection in malicious applications.
     * Make sure to deny any unknown fragments here.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Compares against the fully qualified class name, so SettingsFragment is the only
        // fragment this activity will load by name.
        return SettingsFragment.class.getName().equals(fragmentName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the framework fragment manager because SettingsFragment extends the framework
        // PreferenceFragment, not the support one.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.action_settings));
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Up arrow goes back like the Back button.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The preferences must be inflated first, or findPreference below would not find them
            // by key.
            addPreferencesFromResource(R.xml.pref_setting);
            // Show the selected language as the summary and block font size changes.
            bindLanguageSummary(findPreference(getActivity().getString(R.string.pref_key_language)));
            disableFontSizeChange(findPreference(getActivity().getString(R.string.pref_key_font_size)));


            // Returning false reports the click as not consumed; PolicyActivity is started either
            // way.
            findPreference(getActivity().getString(R.string.pref_key_policy)).setOnPreferenceClickListener(preference -> {
                Intent i = new Intent(getActivity(), PolicyActivity.class);
                getActivity().startActivity(i);
                return false;
            });
        }

    }
}
