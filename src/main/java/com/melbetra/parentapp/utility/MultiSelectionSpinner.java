/*
 * A spinner whose click opens a multi-choice dialog instead of its own dropdown. The single
 * adapter entry shows the names of the checked items joined with commas. The selection lives in
 * two parallel arrays: selected changes live as boxes are toggled, and committedSelected keeps the
 * last accepted state. OK copies selected into committedSelected and notifies the listener; Cancel
 * copies committedSelected back and restores the earlier text. setItems must be called before any
 * other method, because the arrays are null until then.
 */
package com.melbetra.parentapp.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.melbetra.parentapp.R;

import java.util.LinkedList;
import java.util.List;

public class MultiSelectionSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {

    private Context context;

    /**
     * Holds at most one entry, the display text; it is cleared and refilled on every change.
     */
    ArrayAdapter<String> adapter;
    String[] items = null;
    boolean[] selected = null;
    boolean[] committedSelected = null;
    String previousSelectedText = null;
    private SelectionListener listener;
    private String title = "";

    public MultiSelectionSpinner(Context context) {
        super(context);
        this.context = context;
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(adapter);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(adapter);
    }

    /**
     * Example: items {A, B, C} with selected {true, false, true} gives "A, C"; with nothing
     * selected it gives "".
     */
    private String joinSelectedItems() {
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (int i = 0; i < items.length; i++) {
            if (selected[i]) {
                if (!isFirst) {
                    builder.append(", ");
                } else {
                    isFirst = false;
                }
                builder.append(items[i]);
            }
        }
        return builder.toString();
    }

    public void setItems(List<String> items, String title) {
        // Both flag arrays are replaced with all-false arrays sized to the new item count, so any
        // earlier selection is discarded.
        this.items = items.toArray(new String[items.size()]);
        this.title = title;
        selected = new boolean[this.items.length];
        committedSelected = new boolean[this.items.length];
        adapter.clear();
    }

    /**
     * Indices come back in ascending order, matching the order of getSelectedStrings.
     */
    public List<Integer> getSelectedIndices() {
        List<Integer> selection = new LinkedList<Integer>();
        for (int i = 0; i < items.length; ++i) {
            if (selected[i]) {
                selection.add(i);
            }
        }
        return selection;
    }


    public String getSelectedItemsAsString() {
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (int i = 0; i < items.length; i++) {
            if (selected[i]) {
                if (!isFirst) {
                    builder.append(", ");
                } else {
                    isFirst = false;
                }
                builder.append(items[i]);
            }
        }
        return builder.toString();
    }


    public List<String> getSelectedStrings() {
        List<String> selection = new LinkedList<String>();
        for (int i = 0; i < items.length; ++i) {
            if (selected[i]) {
                selection.add(items[i]);
            }
        }
        return selection;
    }

    /**
     * Called by the dialog for each toggle. Only selected changes here, not committedSelected, so
     * Cancel can still undo the change; the display text updates immediately.
     */
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (selected != null && which < selected.length) {
            selected[which] = isChecked;
            adapter.clear();
            adapter.add(joinSelectedItems());
        } else {
            throw new IllegalArgumentException("Argument 'which' is out of bounds.");
        }
    }


    @Override
    public boolean performClick() {

        if (items != null && items.length > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(title);
            // The current selected flags become the dialog's initial check states.
            builder.setMultiChoiceItems(items, selected, this);
            // Snapshot of the text taken before any toggles, so Cancel can put it back.
            previousSelectedText = getSelectedItemsAsString();
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Commit temp(selected) to persistent(committedSelected)
                    System.arraycopy(selected, 0, committedSelected, 0, selected.length);
                    // setListener must have been called before OK is pressed, because the listener
                    // is used unchecked here.
                    listener.onIndicesSelected(getSelectedIndices());
                    listener.onStringsSelected(getSelectedStrings());
                }
            });


            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    adapter.clear();
                    adapter.add(previousSelectedText);
                    // Revert to persistent(committedSelected) from temp(selected)
                    System.arraycopy(committedSelected, 0, selected, 0, committedSelected.length);
                }
            });

            // The dialog can only close through OK or Cancel, so one of the two handlers always
            // runs and keeps the arrays consistent.
            builder.setCancelable(false);

            builder.show();
        } else {
            Toast.makeText(context, context.getString(R.string.kids_data), Toast.LENGTH_SHORT).show();
        }
        // Returns true on both branches without calling the superclass, so the spinner's own
        // dropdown never opens.
        return true;
    }

    /**
     * The display adapter is installed once by the constructors through super.setAdapter; any
     * other adapter is rejected.
     */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        throw new RuntimeException(
                "setAdapter is not supported by MultiSelectSpinner.");
    }

    public interface SelectionListener {
        void onIndicesSelected(List<Integer> indices);

        void onStringsSelected(List<String> strings);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Commits a single choice directly, with no dialog, by setting both arrays. Both arrays are
     * already all false when an out-of-range index throws.
     */
    @Override
    public void setSelection(int index) {
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
            committedSelected[i] = false;
        }
        if (index >= 0 && index < selected.length) {
            selected[index] = true;
            committedSelected[index] = true;
        } else {
            throw new IllegalArgumentException("Index " + index
                    + " is out of bounds.");
        }
        adapter.clear();
        adapter.add(joinSelectedItems());
    }

    /**
     * Duplicate indices are harmless, and an empty array clears everything and shows "". For
     * example, {0, 2} over items {A, B, C} shows "A, C". A bad index throws, leaving the valid
     * indices before it set.
     */
    public void setSelection(int[] selectedIndices) {
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
            committedSelected[i] = false;
        }
        for (int index : selectedIndices) {
            if (index >= 0 && index < selected.length) {
                selected[index] = true;
                committedSelected[index] = true;
            } else {
                throw new IllegalArgumentException("Index " + index
                        + " is out of bounds.");
            }
        }
        adapter.clear();
        adapter.add(joinSelectedItems());
    }
}
