/*
 * Builds the introduction ViewPager from three pages. Every page inflates the same layout, and
 * instantiateItem then fills the header, description, image and background colour according to the
 * page position. The inflated view is added to the container and also returned as the page's key
 * object, which is why destroyItem removes it directly and isViewFromObject compares by identity.
 */
package com.melbetra.parentapp.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbetra.parentapp.R;

/**
 * <p>It creates the pages of the introduction ViewPager.</p>
 */
public class IntroPagerAdapter extends PagerAdapter{

    /* ***********************************************************************
        FIELDS
        *********************************************************************** */
    private int pageCount=3;
    /**
     * Used to inflate pages and to look up their strings, drawables and colours.
     */
    private Context context;

    public IntroPagerAdapter(Context context) {
        this.context = context;
    }

    /* ***********************************************************************
        LIFECYCLE METHODS
        1) instantiateItem
        2) destroyItem
        3) isViewFromObject
        4) getCount
        *********************************************************************** */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Layout inflater for inflating introduction_view_pager as View to the ViewPager.
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching, then added to the container explicitly once it has been
        // filled in.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.introduction_view_pager, container, false);

        // Set different layouts to different page indexes.
        TextView headerTextView=(TextView)layout.findViewById(R.id.headerTextView);
        TextView descriptionTextView=(TextView)layout.findViewById(R.id.descriptionTextView);
        ImageView introductionImage=(ImageView)layout.findViewById(R.id.introductionImage);
        LinearLayout rootLayout=(LinearLayout)layout.findViewById(R.id.rootLayout);
        // Position 0 uses the resources numbered 1, position 1 those numbered 3, and position 2
        // those numbered 4. Any other position would leave the layout's default content, but
        // getCount keeps positions within 0 to 2.
        switch (position) {
            case 0:
                headerTextView.setText(context.getResources().getString(R.string.header_text1));
                descriptionTextView.setText(context.getResources().getString(R.string.description1));
                introductionImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.image_1));
                rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_screen1));
                break;
            case 1:
                headerTextView.setText(context.getResources().getString(R.string.header_text3));
                descriptionTextView.setText(context.getResources().getString(R.string.description3));
                introductionImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.image_3));
                rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_screen3));
                break;
            case 2:
                headerTextView.setText(context.getResources().getString(R.string.header_text4));
                descriptionTextView.setText(context.getResources().getString(R.string.description4));
                introductionImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.image_4));
                rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_screen4));
                break;
        }
        container.addView(layout);
        // Returning the view itself as the key is what lets isViewFromObject and destroyItem work
        // without a separate lookup.
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned from instantiateItem, so removing it removes the page.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // A page view matches its key only when they are the same object, because instantiateItem
        // returns the view as its own key.
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        // Fixed at three, matching the three cases in instantiateItem.
        return pageCount;
    }
}
