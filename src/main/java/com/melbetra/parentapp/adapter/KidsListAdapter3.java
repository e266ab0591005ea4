/*
 * Shows each accepted kid as a RecyclerView row. onCreateViewHolder inflates the row layout into a
 * KidViewHolder, and onBindViewHolder passes it to bind, which fills in the name, the std value, a
 * readable trip-type list and a Picasso-loaded profile picture. Tapping the row opens a
 * KidDetailsFragment dialog through the supplied support FragmentManager. Tapping the picture
 * starts ViewImageActivity with the full image URL and the kid's name as its title.
 */
package com.melbetra.parentapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.melbetra.parentapp.R;
import com.melbetra.parentapp.ViewImageActivity;
import com.melbetra.parentapp.dialog.KidDetailsFragment;
import com.melbetra.parentapp.entity.KidAcceptedDTO;
import com.melbetra.parentapp.utility.TouchableViewHolder;

import java.util.ArrayList;

public class KidsListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied: getItemCount reports its size and every bind position indexes
     * straight into it.
     */
    private ArrayList<KidAcceptedDTO.AcceptedData> acceptedKids;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Support-library manager used only to show the details dialog from a row click.
     */
    private android.support.v4.app.FragmentManager fragmentManager;

    public KidsListAdapter3(ArrayList<KidAcceptedDTO.AcceptedData> acceptedKids, Context context, android.support.v4.app.FragmentManager fragmentManager) {
        this.acceptedKids = acceptedKids;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }


    @Override
    public int getItemCount() {
        return acceptedKids.size();
    }

    /**
     * Also fetches the default shared preferences and a fresh editor on every holder creation,
     * overwriting both fields each time.
     */
    public KidViewHolder createKidViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_kids_list_adapter, parent, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferencesEditor = preferences.edit();
        return new KidViewHolder(view);
    }

    public void bind(final KidViewHolder holder, final int position) {
        // Stays null until a recognised token is found. The first match starts the string and
        // later matches are appended after a comma, so output keeps input order. Example: raw
        // "drop,HDPICKUP,xyz" becomes "DROP,Saturday PICKUP", and xyz is dropped because it
        // matches no branch.
        String trip_type = null;
        /* To print PICKUP,DROP and HOLIDAY PICKUPS by name*/
        for(String trip:acceptedKids.get(position).getTrip_type().split(",")){
            if(trip.equalsIgnoreCase("PICKUP")){
                if(trip_type==null){
                    trip_type = "PICKUP";
                }else{
                    trip_type = trip_type.concat(","+"PICKUP");
                }
            }
            if(trip.equalsIgnoreCase("DROP")){
                if(trip_type==null){
                    trip_type = "DROP";
                }else{
                    trip_type = trip_type.concat(","+"DROP");
                }
            }
            // HD-prefixed codes are shown with a "Saturday" label instead of their raw code.
            if(trip.equalsIgnoreCase("HDPICKUP")){
                if(trip_type==null){
                    trip_type = "Saturday "+"PICKUP";
                }else{
                    trip_type = trip_type.concat(","+"Saturday "+"PICKUP");
                }
            }
            if(trip.equalsIgnoreCase("HDDROP")){
                if(trip_type==null){
                    trip_type = "Saturday "+"DROP";
                }else{
                    trip_type = trip_type.concat(","+"Saturday "+"DROP");
                }
            }
        }
        // A missing last name falls back to the first name alone, since string concatenation would
        // otherwise print the word null.
        if (acceptedKids.get(position).getLast_name() != null) {
            holder.nameText.setText(acceptedKids.get(position).getFirst_name() + " " + acceptedKids.get(position).getLast_name());
        } else {
            holder.nameText.setText(acceptedKids.get(position).getFirst_name());
        }
        holder.pickupLocationText.setText(acceptedKids.get(position).getStd());
        holder.tripTypeText.setText(trip_type);
        // The URL is a fixed base plus the profileimage value, with the kid icon shown as
        // placeholder while it loads.
        com.squareup.picasso.Picasso.with(context).load("https://app.example/assets/profile_pictures/" + acceptedKids.get(position).getProfileimage()).placeholder(R.drawable.icon_kid).into(holder.avatarImage);
        holder.kidLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog receives the whole list plus the position captured when this row was
                // bound.
                KidDetailsFragment fragment = new KidDetailsFragment(context, acceptedKids, position);
                fragment.show(fragmentManager, null);
            }
        });

        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The viewer opens only when a profile image name exists. The Picasso call above
                // builds its URL regardless.
                if(acceptedKids!=null && acceptedKids.get(position).getProfileimage()!=null) {
                    Intent intent = new Intent(context, ViewImageActivity.class);
                    intent.putExtra("imagePath", "https://app.example/assets/profile_pictures/"+acceptedKids.get(position).getProfileimage());
                    // Uses the same first/last name rule as the row's name text.
                    intent.putExtra("title", acceptedKids.get(position).getLast_name() != null
                            ? acceptedKids.get(position).getFirst_name()+" "+acceptedKids.get(position).getLast_name()
                            : acceptedKids.get(position).getFirst_name());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createKidViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever returns KidViewHolder instances.
        bind((KidViewHolder) viewHolder, i);
    }

    /**
     * Looks up every child view once at creation, so bind never has to search the view tree.
     */
    public class KidViewHolder extends RecyclerView.ViewHolder implements TouchableViewHolder {

        private ImageView avatarImage,rightArrow,secondRightArrow;
        private TextView nameText, pickupLocationText,tripTypeText;
        private RelativeLayout kidLayout;
        private SwipeLayout swipeLayout;
        private Button deleteButton;
        private  LinearLayout rightWrapper;
        private RelativeLayout untagLayout;

        public KidViewHolder(View parent) {
            super(parent);
            avatarImage = (ImageView) parent.findViewById(R.id.kidImageView);
            nameText = (TextView) parent.findViewById(R.id.kidName);
            pickupLocationText = (TextView) parent.findViewById(R.id.kidPickUpLocation);
            kidLayout = (RelativeLayout) parent.findViewById(R.id.kidLayout);
            swipeLayout = (SwipeLayout) parent.findViewById(R.id.swipe);
            deleteButton = (Button) parent.findViewById(R.id.delete);
            rightArrow = (ImageView) parent.findViewById(R.id.rightarrow);
            secondRightArrow = (ImageView) parent.findViewById(R.id.rightarrow1);
            rightWrapper=(LinearLayout)parent.findViewById(R.id.rightWrapper);
            untagLayout=(RelativeLayout)parent.findViewById(R.id.untag);
            tripTypeText = (TextView)parent.findViewById(R.id.tripType);
        }

        @Override
        public void onItemSelected() {
            // Called through TouchableViewHolder to highlight the row while it is selected.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Colour 0 is fully transparent, which removes the selection highlight.
            itemView.setBackgroundColor(0);
        }
    }
}
