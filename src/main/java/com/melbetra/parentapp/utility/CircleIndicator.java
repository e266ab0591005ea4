/*
 * Shows one small dot view per page of an attached ViewPager and marks the current page's dot with
 * a different background and an animation. setViewPager builds the dots in createIndicators and
 * registers pageChangeListener. On each page selection, the listener reverts the dot at
 * lastPosition to the unselected background and plays the out animator on it, then plays the in
 * animator on the new dot. The four animators are inflated once at construction and shared by all
 * dots. The two zero-duration ones only set each dot's starting state when the dots are built.
 */
package com.melbetra.parentapp.utility;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.melbetra.parentapp.R;

public class CircleIndicator extends LinearLayout {

    private ViewPager viewPager;
    /**
     * -1 means "not set"; initialize replaces any negative size or margin with 5dp.
     */
    private int indicatorMargin = -1;
    private int indicatorWidth = -1;
    private int indicatorHeight = -1;
    private int animatorRes = R.animator.scale_with_alpha;
    /**
     * 0 means no reverse animator was given, so createOutAnimator plays animatorRes backwards
     * instead.
     */
    private int animatorReverseRes = 0;
    private int selectedBackgroundRes = R.drawable.white_radius;
    private int unselectedBackgroundRes = R.drawable.white_radius;
    private Animator selectedInAnimator;
    private Animator selectedOutAnimator;
    /**
     * Zero-duration animators, so a freshly built dot jumps straight to its selected or unselected
     * end state with no visible motion.
     */
    private Animator selectedInstantAnimator;
    private Animator unselectedInstantAnimator;
    /**
     * Index of the dot currently shown as selected; -1 means none, which makes onPageSelected skip
     * the "old" dot step.
     */
    private int lastPosition = -1;

    public CircleIndicator(Context context) {
        super(context);
        // With null attrs, readAttributes does nothing, so the field defaults above go straight
        // into initialize.
        initFromAttributes(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    /**
     * Callers must ensure viewPager and its adapter are non-null. Existing dots are removed first,
     * so repeated calls rebuild rather than append.
     */
    private void createIndicators() {
        removeAllViews();
        int count = viewPager.getAdapter().getCount();
        if (count <= 0) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        int orientation = getOrientation();

        for (int i = 0; i < count; i++) {
            if (currentItem == i) {
                addIndicator(orientation, selectedBackgroundRes, selectedInstantAnimator);
            } else {
                addIndicator(orientation, unselectedBackgroundRes, unselectedInstantAnimator);
            }
        }
    }

    /**
     * The instant animator is shared by every dot, so a running one is finished before it is
     * retargeted to the new view. With duration 0, starting it jumps to fraction 1, which the
     * reversed out animator maps to its start values.
     */
    private void addIndicator(int orientation, int backgroundRes, Animator animator) {
        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }

        View Indicator = new View(getContext());
        Indicator.setBackgroundResource(backgroundRes);
        // addView with a width and height gives the child LinearLayout's default layout params,
        // which makes the cast below valid.
        addView(Indicator, indicatorWidth, indicatorHeight);
        LayoutParams params = (LayoutParams) Indicator.getLayoutParams();

        // The margin goes on both sides along the layout axis, so adjacent dots end up two margins
        // apart: with the default 5dp margin, that is a 10dp gap.
        if (orientation == HORIZONTAL) {
            params.leftMargin = indicatorMargin;
            params.rightMargin = indicatorMargin;
        } else {
            params.topMargin = indicatorMargin;
            params.bottomMargin = indicatorMargin;
        }

        Indicator.setLayoutParams(params);

        animator.setTarget(Indicator);
        animator.start();
    }

    private void initialize(Context context) {
        // dpToPx example: at density 2.0, 5dp gives (int)(10 + 0.5) = 10px; at density 1.5, 7.5 +
        // 0.5 truncates to 8px.
        indicatorWidth = (indicatorWidth < 0) ? dpToPx(5) : indicatorWidth;
        indicatorHeight = (indicatorHeight < 0) ? dpToPx(5) : indicatorHeight;
        indicatorMargin = (indicatorMargin < 0) ? dpToPx(5) : indicatorMargin;

        animatorRes = (animatorRes == 0) ? R.animator.scale_with_alpha : animatorRes;

        // animatorRes and animatorReverseRes must be final before these calls, because
        // createAnimator and createOutAnimator read them.
        selectedInAnimator = createAnimator(context);
        selectedInstantAnimator = createAnimator(context);
        selectedInstantAnimator.setDuration(0);
        selectedOutAnimator = createOutAnimator(context);
        unselectedInstantAnimator = createOutAnimator(context);
        unselectedInstantAnimator.setDuration(0);

        selectedBackgroundRes = selectedBackgroundRes == 0 ? R.drawable.white_radius : selectedBackgroundRes;
        // An unset unselected drawable falls back to the selected one, so by default both states
        // look alike and only the animation tells them apart.
        unselectedBackgroundRes = unselectedBackgroundRes == 0 ? selectedBackgroundRes : unselectedBackgroundRes;
    }

    /**
     * readAttributes must run first, because initialize only fills in values that are still unset.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        initialize(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The TypedArray obtained here is recycled at the end of this block, after all values
            // are read.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);

            // A default of -1 marks a missing attribute.
            indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, -1);
            indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_height, -1);

            indicatorMargin = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, -1);

            animatorRes = typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator, R.animator.scale_with_alpha);
            animatorReverseRes = typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator_reverse, 0);

            selectedBackgroundRes = typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable, R.drawable.white_radius);
            unselectedBackgroundRes = typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable_unselected, selectedBackgroundRes);

            int orientation = typedArray.getInt(R.styleable.CircleIndicator_ci_orientation, -1);
            // Any value other than VERTICAL, including the missing-attribute -1, gives a
            // horizontal row.
            setOrientation(orientation == LinearLayout.VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

            int gravity = typedArray.getInt(R.styleable.CircleIndicator_ci_gravity, -1);
            // A negative (absent) gravity centers the dots.
            setGravity(gravity >= 0 ? gravity : Gravity.CENTER);

            typedArray.recycle();
        }
    }

    private Animator createAnimator(Context context) {
        Animator animator = AnimatorInflater.loadAnimator(context, animatorRes);
        return animator;
    }

    private Animator createOutAnimator(Context context) {
        Animator animator;
        // Without a reverse resource, the forward animation is inflated again and driven through
        // ReverseInterpolator, so it runs from its end values back to its start values.
        if (animatorReverseRes == 0) {
            animator = AnimatorInflater.loadAnimator(context, animatorRes);
            animator.setInterpolator(new ReverseInterpolator());
        } else {
            animator = AnimatorInflater.loadAnimator(context, animatorReverseRes);
        }
        return animator;
    }

    public int dpToPx(float dp) {
        // Adding 0.5 before truncating to int rounds positive results to the nearest pixel.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A null pager, or one without an adapter, is only stored and no dots are built. lastPosition
     * is reset before rebuilding so the listener never reverts a dot index left over from an
     * earlier pager. Removing before adding keeps the listener registered once across repeated
     * calls. The direct onPageSelected call animates the current dot in.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (this.viewPager != null && this.viewPager.getAdapter() != null) {
            lastPosition = -1;
            createIndicators();
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
            this.viewPager.addOnPageChangeListener(pageChangeListener);
            pageChangeListener.onPageSelected(this.viewPager.getCurrentItem());
        }
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Same empty-adapter rule as createIndicators: no dots exist, so there is nothing to
            // animate.
            if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0) {
                return;
            }

            // Both animators are shared, so they are finished before retargeting; end() snaps the
            // previous target to its final values, leaving no dot stuck mid-animation after a
            // quick swipe.
            if (selectedOutAnimator.isRunning()) {
                selectedOutAnimator.end();
                selectedOutAnimator.cancel();
            }

            if (selectedInAnimator.isRunning()) {
                selectedInAnimator.end();
                selectedInAnimator.cancel();
            }

            // old
            if (lastPosition >= 0) {
                // getChildAt returns null for an index outside the children, for example if the
                // adapter count changed without a new setViewPager; the null checks then skip that
                // dot.
                View currentIndicator = getChildAt(lastPosition);
                if(currentIndicator != null) {
                    currentIndicator.setBackgroundResource(unselectedBackgroundRes);
                    selectedOutAnimator.setTarget(currentIndicator);
                    selectedOutAnimator.start();
                }
            }

            // new
            View selectedIndicator = getChildAt(position);
            if(selectedIndicator != null) {
                selectedIndicator.setBackgroundResource(selectedBackgroundRes);
                selectedInAnimator.setTarget(selectedIndicator);
                selectedInAnimator.start();
            }

            // Remembered so the next selection knows which dot to revert.
            lastPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Mirrors the interpolation so the animator plays backwards.
     */
    private class ReverseInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float value) {
            // Mirrors the fraction: 0 becomes 1, 0.25 becomes 0.75, and 1 becomes 0.
            return Math.abs(1.0f - value);
        }
    }
}
