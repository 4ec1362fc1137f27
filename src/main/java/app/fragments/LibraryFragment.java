/*
 * Lists the names of the plain files in the "books" folder under the app's external files
 * directory. It reads the folder again each time the view is created. When no file is found, the
 * no_books_yet text is shown instead.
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The book files in the app's "books" folder on storage.
 */
public class LibraryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_list, container, false);
        // listFiles gives null when the folder does not exist or cannot be read, for example
        // before any book is saved, which the null check guards.
        File[] files = new File(requireContext().getExternalFilesDir(null), "books").listFiles();
        List<String> names = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                // Subfolders are left out, so only files count as books.
                if (file.isFile()) {
                    names.add(file.getName());
                }
            }
        }
        ((ListView) view.findViewById(R.id.list_items)).setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        ((TextView) view.findViewById(R.id.text_info)).setText(names.isEmpty() ? getString(R.string.no_books_yet) : "");
        return view;
    }
}
