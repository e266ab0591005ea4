/*
 * Backs a filterable drop-down of schools: getView shows each school's name, and the filter
 * refills the shown list from the full list. shownSchools and allSchools are both private copies
 * of the list passed in; count, items and ids come from shownSchools, while allSchools stays the
 * source for filtering.
 */
package com.melbetra.parentapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.melbetra.parentapp.R;
import com.melbetra.parentapp.entity.SchoolListDTO;

import java.util.ArrayList;
import java.util.List;

public class SchoolListAdapter extends ArrayAdapter {

    private final List<SchoolListDTO> filteredSchools = new ArrayList<>();
    private Context context;
    private ArrayList<SchoolListDTO> shownSchools;
    private final List<SchoolListDTO> allSchools;
    private int layoutResId;
    private SchoolListDTO selectedSchool;

    public SchoolListAdapter(Context context, int resource, ArrayList<SchoolListDTO> list) {
        super(context, resource, list);
        this.context = context;
        shownSchools = new ArrayList<>(list);
        allSchools = new ArrayList<>(list);
        layoutResId = resource;
    }




    public SchoolListDTO getSchool(int position) {
        return shownSchools.get(position);
    }


    @Override
    public int getCount() {
        return shownSchools.size();
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            public String schoolName(Object resultValue) {
                SchoolListDTO school = (SchoolListDTO) resultValue;
                return school.getSchool_name();
            }


            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Makes a chosen result convert to its school name rather than to the object's
                // toString.
                return schoolName(resultValue);
            }


            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                // For any non-null constraint the results hold every school in allSchools, in
                // order; a null constraint leaves the results with no values and a count of zero.
                if (constraint != null) {
                    List<SchoolListDTO> filteredSchools = new ArrayList<>();

                    for (SchoolListDTO school : allSchools) {
                        filteredSchools.add(school);
                    }

                    filterResults.values = filteredSchools;
                    filterResults.count = filteredSchools.size();
                }
                return filterResults;


            }


            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // shownSchools is cleared first, so a non-null constraint with no results leaves
                // the list empty, while a null constraint restores all schools.
                shownSchools.clear();
                if (results != null && results.count > 0) {
                    // this part will be used when filtering
                    for (Object nextFiltered : (List<?>) results.values) {
                        if (nextFiltered instanceof SchoolListDTO) {
                            shownSchools.add((SchoolListDTO) nextFiltered);
                        }
                    }
                } else if (constraint == null) {
                    // no filter, add entire original list back in
                    shownSchools.addAll(allSchools);
                }
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public Object getItem(int position) {
        return getSchool(position);
    }


    @Override
    public long getItemId(int position) {
        // Ids are just positions within shownSchools, so they shift whenever the filter changes
        // the list.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            if (convertView == null)
                convertView = ((Activity) context).getLayoutInflater().inflate(layoutResId, parent, false);
            selectedSchool = getSchool(position);
            (((TextView) convertView.findViewById(R.id.textView)))
                    .setText(selectedSchool.getSchool_name());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

}
