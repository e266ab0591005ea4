/*
 * Replaces the spinner's drop-down with a dialog. The adapter's items are copied as strings into a
 * list that ArrayAdapter's filter narrows on each keystroke. A tap maps the chosen text back to
 * its index in the full copy and selects it. Cancel or a tap outside leaves the selection
 * unchanged.
 */
package com.melbetra.parentapp.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import com.melbetra.parentapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner whose items are chosen from a dialog with a search box that narrows the list as the
 * user types.
 */
public class SearchableSpinner extends AppCompatSpinner {

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        // With no adapter or no items there is nothing to search, so the ordinary spinner popup is
        // used.
        if (adapter == null || adapter.getCount() == 0) {
            return super.performClick();
        }
        final List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // These strings are both what the search filters and what indexOf matches, so when two
            // items have the same text, the first of them is selected.
            items.add(String.valueOf(adapter.getItem(i)));
        }
        // The adapter gets its own copy, so items keeps the full order that filtered positions are
        // mapped back through.
        final ArrayAdapter<String> shown = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1, new ArrayList<>(items));

        EditText search = new EditText(getContext());
        search.setHint(android.R.string.search_go);
        search.setSingleLine(true);
        ListView list = new ListView(getContext());
        list.setAdapter(shown);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(search);
        content.addView(list);

        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(content)
                .setNegativeButton(R.string.cancel, null)
                .create();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering goes through the adapter's Filter, which publishes its results to the
                // list afterwards rather than within this call.
                shown.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position counts rows of the filtered list; indexOf turns the tapped text into
                // its index in the full list. Tapping "Van" as the only match at row 0 selects
                // index 2 if "Van" is the third item.
                setSelection(items.indexOf(shown.getItem(position)));
                dialog.dismiss();
            }
        });
        dialog.show();
        return true;
    }
}
