/*
 * Shows one dictionary entry, looked up by id, and shares it as plain text. newInstance puts the
 * id in the fragment's arguments. onCreateView reads it back, loads the entry from the database
 * singleton and fills the two text views. shareItem reuses the loaded entry, so it works only
 * after onCreateView has run.
 */
package common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ufo.disease.R;

import java.io.IOException;
import java.io.UncheckedIOException;

import app.dictionary.DictionaryDatabase;
import app.dictionary.DictionaryEntry;

/** Shows one entry's name and definition. */
public class DiseaseDetailFragment extends Fragment {
    private static final String ARG_ITEM_ID = "item_id";
    private DictionaryEntry entry;

    /**
     * The id travels in the arguments bundle, so it is still there when the system recreates the
     * fragment.
     */
    public static DiseaseDetailFragment newInstance(int itemId) {
        DiseaseDetailFragment fragment = new DiseaseDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_ITEM_ID, itemId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The database lookup declares IOException; it is rethrown unchecked because
            // onCreateView cannot throw checked exceptions.
            entry = DictionaryDatabase.getInstance(requireContext()).findById(requireArguments().getInt(ARG_ITEM_ID));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        View view = inflater.inflate(R.layout.fragment_disease_detail, container, false);
        ((TextView) view.findViewById(R.id.detail_name)).setText(entry.getName());
        ((TextView) view.findViewById(R.id.detail_definition)).setText(entry.getDefinition());
        return view;
    }

    public void shareItem() {
        // The shared text is the name, a blank line, then the definition; the subject is the name
        // alone.
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, entry.getName())
                .putExtra(Intent.EXTRA_TEXT, entry.getName() + "\n\n" + entry.getDefinition());
        startActivity(Intent.createChooser(send, getString(R.string.share)));
    }
}
