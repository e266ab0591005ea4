/*
 * Shows one image full screen with pinch zoom: Picasso loads the "imagePath" extra into the image
 * view, and a PhotoViewAttacher is attached to that view. The toolbar title comes from the "title"
 * extra, or "Picture" when it is absent. The up button and back both finish with the
 * transition-aware call on Lollipop and later.
 */
package com.melbetra.parentapp;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.senab.photoview.PhotoViewAttacher;

import com.squareup.picasso.Picasso;

public class ViewImageActivity extends android.support.v7.app.AppCompatActivity {
    private PhotoViewAttacher photoViewAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        findViewById(R.id.notificationImageLayout).setVisibility(View.GONE);
        final ImageView imageView = (ImageView) findViewById(R.id.image);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        if (title != null) {
            toolbarTitle.setText(title);
        } else {
            toolbarTitle.setText("Picture");
        }
        if (intent != null) {
            // Without this extra nothing is loaded and no attacher is created, which onBackPressed
            // allows for by checking for null.
            if (intent.hasExtra("imagePath")) {
                Picasso.with(this).load(intent.getStringExtra("imagePath")).into(imageView);
                photoViewAttacher = new PhotoViewAttacher(imageView);
                photoViewAttacher.update();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finishAfterTransition exists only from API 21; older versions finish normally.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
        // The item is still passed to the superclass after the activity has started finishing.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (photoViewAttacher != null) {
            photoViewAttacher.cleanup();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            super.onBackPressed();
        }
    }
}
