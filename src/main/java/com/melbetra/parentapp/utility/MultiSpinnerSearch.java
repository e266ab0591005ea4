/*
 * Keeps selected flags on the caller's school objects and shows them in two places. The spinner's
 * own adapter holds a single entry: the chosen names joined by commas. A tap opens a dialog whose
 * checkable list is rebuilt from the search text. The dialog's rows and its click handler share
 * one filtered list, so a row position always maps to the school shown in that row. Flags change
 * on the shared objects as rows are tapped, and only closing the dialog refreshes the spinner text
 * and calls the listener.
 */
package com.melbetra.parentapp.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melbetra.parentapp.R;
import com.melbetra.parentapp.entity.OrganizedSchoolResponseDTO;
import com.melbetra.parentapp.listener.SchoolListListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner for choosing several schools in a dialog with a search box. Each tap toggles a
 * school's selected flag; when the dialog closes the spinner shows the chosen names and the
 * listener receives the whole list.
 */
public class MultiSpinnerSearch extends AppCompatSpinner {

    /**
     * After setItems it holds one string, rebuilt by showSelectedNames, so the spinner shows that
     * one entry rather than one row per school.
     */
    private final ArrayAdapter<String> textAdapter;
    /**
     * The list is held by reference, not copied, so setSelected calls here change the caller's
     * objects too. It starts empty, so a tap before setItems opens an empty list.
     */
    private List<OrganizedSchoolResponseDTO> items = new ArrayList<>();
    private SchoolListListener listener;

    public MultiSpinnerSearch(Context context) {
        super(context);
        // Both constructors install the text adapter before any items exist, so the spinner shows
        // nothing until setItems runs.
        textAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        setAdapter(textAdapter);
    }

    public MultiSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        textAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        setAdapter(textAdapter);
    }

    /**
     * Sets the schools to choose from; position, when not -1, is selected at once.
     */
    public void setItems(List<OrganizedSchoolResponseDTO> items, int position, SchoolListListener listener) {
        // Flags already set on the given items stay set; a valid position is added to them rather
        // than replacing them.
        this.items = items;
        this.listener = listener;
        // Positions outside 0..size-1, such as -1, select nothing; position 2 of a three-school
        // list marks the third school.
        if (position >= 0 && position < items.size()) {
            items.get(position).setSelected(true);
        }
        showSelectedNames();
    }

    private void showSelectedNames() {
        List<String> names = new ArrayList<>();
        for (OrganizedSchoolResponseDTO item : items) {
            if (item.isSelected()) {
                names.add(item.getSchool_name());
            }
        }
        textAdapter.clear();
        // With the first and third schools selected, named A and C, the one entry reads "A, C";
        // with none selected it is an empty string.
        textAdapter.add(TextUtils.join(", ", names));
    }

    @Override
    public boolean performClick() {
        // The initial copy is cleared by fill straight away. What matters is that the click
        // handler indexes this same filtered list, keeping row positions and schools in step.
        final List<OrganizedSchoolResponseDTO> shown = new ArrayList<>(items);
        final ArrayAdapter<String> names = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        final ListView list = new ListView(getContext());
        // Multiple choice mode makes the ListView keep a check state per row, which the click
        // handler reads back.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(names);
        EditText search = new EditText(getContext());
        search.setHint(android.R.string.search_go);
        search.setSingleLine(true);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(search);
        content.addView(list);
        // The empty query matches every name, so the dialog opens with all schools and their
        // current check marks.
        fill(shown, names, list, "");

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds the rows and reapplies check marks from the schools'
                // flags, so choices made before narrowing the list survive.
                fill(shown, names, list, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView has already toggled the row's check state when this runs, so the
                // flag copies it; position counts rows of the filtered list.
                shown.get(position).setSelected(list.isItemChecked(position));
            }
        });
        // The OK button has no listener of its own; pressing it just closes the dialog, and the
        // dismiss listener handles that like any other way of closing.
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(content)
                .setPositiveButton(R.string.ok, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing by OK, back or a tap outside is the only point where the spinner text
                // and the listener see the new selection. The listener gets the full list, not the
                // filtered one.
                showSelectedNames();
                if (listener != null) {
                    listener.onSchoolsLoaded(items);
                }
            }
        });
        dialog.show();
        // The superclass's own popup is never opened; returning true reports the click as handled.
        return true;
    }

    /**
     * Lists the schools whose name contains query (ignoring case) with their check marks.
     */
    private void fill(List<OrganizedSchoolResponseDTO> shown, ArrayAdapter<String> names, ListView list, String query) {
        shown.clear();
        names.clear();
        for (OrganizedSchoolResponseDTO item : items) {
            String name = String.valueOf(item.getSchool_name());
            // Case-insensitive substring match: the query "val" matches "Green Valley" but not
            // "St. Mary's".
            if (name.toLowerCase().contains(query.toLowerCase())) {
                shown.add(item);
                names.add(name);
            }
        }
        // Check marks are set by row index after the adapter is refilled, so row i shows the flag
        // of shown.get(i).
        for (int i = 0; i < shown.size(); i++) {
            list.setItemChecked(i, shown.get(i).isSelected());
        }
    }
}
