/*
 * Lists drivers in a RecyclerView with name, vehicle type and number, a profile picture and a
 * marker for a tagged driver, and wires three taps on each row. Tapping the row opens the driver
 * details screen with the driver id. Tapping the call icon goes through confirmCall to a
 * confirmation dialog and then a phone call. Tapping the picture opens a full image view.
 * onBindViewHolder sets every listener and every view state on each bind, since holders are reused
 * for other positions, and both the thumbnail and the full view build the picture URL from a fixed
 * base plus the driver's stored image name.
 */
package com.melbetra.parentapp.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbetra.parentapp.DriverDetailsActivity;
import com.melbetra.parentapp.R;
import com.melbetra.parentapp.ViewImageActivity;
import com.melbetra.parentapp.entity.DriversListDTO;
import com.melbetra.parentapp.utility.RoundedImageView;

import java.util.ArrayList;

public class DriversListAdapter extends RecyclerView.Adapter<DriversListAdapter.DriverViewHolder> {

    private Context context;
    ArrayList<DriversListDTO.Result> drivers;

    public DriversListAdapter(Context context, ArrayList<DriversListDTO.Result> drivers){
        this.context = context;
        this.drivers = drivers;
    }

    /**
     * Shows a two-button dialog in which only the Call button goes on. The call starts only when
     * CALL_PHONE is already granted; otherwise the tap ends once the dialog closes. The number is
     * read from the driver at this position when the button is pressed, not when the dialog opens.
     */
    private void confirmCall(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.alert))
                .setMessage(context.getString(R.string.are_sure_make_call_driver))
                .setPositiveButton(context.getString(R.string.call), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {

                        final Intent callIntent = new Intent(
                                Intent.ACTION_CALL,
                                Uri.parse("tel:" + drivers.get(position).getMobile()));
                        // Starting an activity from a context that is not an Activity requires a
                        // new task, so the flag lets the call start from any context.
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dialog.dismiss();
                        // The permission is only checked at tap time and is not requested here, so
                        // the user must have granted it elsewhere.
                        int permissionCheck = android.support.v4.app.ActivityCompat.checkSelfPermission(context,
                                Manifest.permission.CALL_PHONE);

                        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                            context.startActivity(callIntent);
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public int getItemCount() {
        return drivers.size();
    }

    @Override
    public DriverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drivers_list_adapter, parent, false);
        return new DriverViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final DriverViewHolder holder, final int position) {

        holder.driverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DriverDetailsActivity.class);
                // DriverDetailsActivity receives the driver under the "driverId" key.
                intent.putExtra("driverId",drivers.get(position).getDriver_id());
                context.startActivity(intent);
            }
        });

        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCall(position);
            }
        });

         holder.driverImage.setOnClickListener(new View.OnClickListener() {
            @Override
             public void onClick(View v) {
                 // When the driver has no image name there is no full picture to open, so the tap
                 // does nothing.
                 if (drivers.get(position).getProfileimage() != null) {
                     Intent i = new Intent(context, ViewImageActivity.class);
                     i.putExtra("imagePath", "https://transport.example/assets/profile_pictures/" + drivers.get(position).getProfileimage());
                     // The title is the first and last name joined by a space, or the first name
                     // alone when the last name is null; the row's name text below follows the
                     // same rule.
                     if (drivers.get(position).getDriver_lastname() != null) {
                         i.putExtra("title", drivers.get(position).getDriver_firstname()+" "+drivers.get(position).getDriver_lastname());
                     } else {
                         i.putExtra("title", drivers.get(position).getDriver_firstname());
                     }
                     // From API 21 up, the picture moves into the new screen as a shared element
                     // named "robot", and the cast requires the context to be an Activity. Older
                     // versions start the screen without a transition.
                     if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                         ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation((Activity) context,holder.driverImage,"robot");
                         context.startActivity(i, activityOptions.toBundle());
                     }else {
                         context.startActivity(i);
                     }
                 }

            }
        });


        // Picasso shows the driver icon as a placeholder while the picture loads.
        com.squareup.picasso.Picasso.with(context).load("https://transport.example/assets/profile_pictures/" + drivers.get(position).getProfileimage()).placeholder(R.drawable.icon_driver).into(holder.driverImage);

        if(drivers.get(position).getDriver_lastname() != null) {
            holder.driverName.setText(drivers.get(position).getDriver_firstname()+" "+drivers.get(position).getDriver_lastname());
        } else {
            holder.driverName.setText(drivers.get(position).getDriver_firstname());
        }

        holder.vehicleType.setText(drivers.get(position).getVehicletype());
        holder.vehicleNumber.setText(drivers.get(position).getVehicle_number());

        // Both branches are needed because a recycled holder may still show the marker from an
        // earlier driver; GONE removes the marker from the layout rather than leaving a blank gap.
        if (drivers.get(position).getTagged_driver() != null) {
            holder.taggedKidImage.setVisibility(View.VISIBLE);
        } else {
            holder.taggedKidImage.setVisibility(View.GONE);
        }
    }

    public class DriverViewHolder extends RecyclerView.ViewHolder {
        private TextView driverName, vehicleType, vehicleNumber;
        private ImageView callButton, taggedKidImage;
        private RoundedImageView driverImage;
        private RelativeLayout driverLayout;

        public DriverViewHolder(View itemView) {
            super(itemView);

            driverName = (TextView) itemView.findViewById(R.id.driver_name);
            vehicleType = (TextView) itemView.findViewById(R.id.vehicle_type);
            vehicleNumber = (TextView) itemView.findViewById(R.id.vehicle_no);
            callButton = (ImageView) itemView.findViewById(R.id.call);
            driverImage = (RoundedImageView) itemView.findViewById(R.id.driverImageView);
            driverLayout = (RelativeLayout) itemView.findViewById(R.id.driver_layout);
            taggedKidImage = (ImageView) itemView.findViewById(R.id.taggedKidImageView);
        }
    }


}
