/*
 * Shows the entries of R.array.languages as a single-choice list and checks the one
 * AppUtils.getLanguage() currently gives. A tapped entry is saved under "language" in the
 * "settings" file, the same key getLanguage reads. So the choice applies to the next server
 * request and is checked again when the screen reopens.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velronix.R;
import com.velronix.Util.AppUtils;

import java.util.Arrays;

/**
 * Lets the user choose the content language that AppUtils.getLanguage() gives the server.
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_list, container, false);
        ((TextView) view.findViewById(R.id.text_info)).setText(R.string.content_language);
        String[] languages = getResources().getStringArray(R.array.languages);
        ListView list = view.findViewById(R.id.list_items);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, languages));
        // indexOf gives -1 when the current language, for example the device default, is not one
        // of the array's entries.
        list.setItemChecked(Arrays.asList(languages).indexOf(AppUtils.getLanguage()), true);
        // The array entry itself is saved, so each entry must be a word the server accepts as
        // lang=.
        list.setOnItemClickListener((parent, item, position, id) ->
                AppUtils.saveResponse(requireContext(), "language", languages[position]));
        return view;
    }
}
