/*
 * Signed-out starting screen: a swipeable intro pager with a page indicator, and two buttons that
 * share one click listener. That listener opens LoginActivity with the chosen role passed as an
 * extra.
 */
package com.melbetra.parentapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.melbetra.parentapp.adapter.IntroPagerAdapter;
import com.melbetra.parentapp.utility.CircleIndicator;

/**
 * The logged-out home: the introduction pages, and the choice of parent or driver that opens the
 * sign-in screen for that role.
 */
public class IntroductionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new IntroPagerAdapter(this));
        ((CircleIndicator) findViewById(R.id.indicator)).setViewPager(viewPager);

        View.OnClickListener roleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LoginActivity signs in no one without this extra.
                Intent intent = new Intent(IntroductionActivity.this, LoginActivity.class);
                // The role comes from the clicked view's id: the parent button gives "parent", and
                // any other view using this listener gives "driver".
                intent.putExtra("is_parent_or_driver", v.getId() == R.id.parent ? "parent" : "driver");
                startActivity(intent);
                // Called right after startActivity so the slide animation replaces the default
                // transition.
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        };
        // One listener serves both role buttons.
        findViewById(R.id.parent).setOnClickListener(roleListener);
        findViewById(R.id.driver).setOnClickListener(roleListener);
    }
}
