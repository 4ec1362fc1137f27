/*
 * Filters the TranslationsFragment.books list by the "search" extra and lists the matching titles.
 * Both sides are lowercased, so the match ignores case. When nothing matches, the no_results text
 * is shown.
 */
package com.velronix.Activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velronix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.fragments.TranslationsFragment;
import app.main.model.BookItem;

/**
 * The translated books whose title holds the "search" text, in any case.
 */
public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Locale.ROOT keeps lowercasing the same whatever the device language, so the query and
        // the titles compare alike.
        String query = getIntent().getStringExtra("search").toLowerCase(Locale.ROOT);
        List<String> titles = new ArrayList<>();
        for (BookItem book : TranslationsFragment.books) {
            // This is a substring match: the query "grace" matches "Amazing Grace", and an empty
            // query is contained in every title, so all are listed.
            if (book.book_title.toLowerCase(Locale.ROOT).contains(query)) {
                titles.add(book.book_title);
            }
        }
        ((ListView) findViewById(R.id.list_items)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        ((TextView) findViewById(R.id.text_info)).setText(titles.isEmpty() ? getString(R.string.no_results) : "");
    }
}
