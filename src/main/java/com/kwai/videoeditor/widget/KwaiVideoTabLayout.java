/*
 * Wraps a material TabLayout, inflated from enhance_tab_layout, and gives every tab added through
 * addTab a custom item view with a title, a sub title and an indicator. Styling is read from XML
 * attributes once, in initView, and reused by createTabView and by the built-in selection
 * listener, which restyles the tab gaining and the tab losing selection. setupWithViewPager adds a
 * second listener that keeps a ViewPager and the tabs in step both ways, through weak references.
 * Every constructor runs initView, which must finish before addTab because it creates the lists
 * and the TabLayout.
 */
package com.kwai.videoeditor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.kwai.videoeditor.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 封装的tab控件，使用自定义的tab item view
 */
public class KwaiVideoTabLayout extends FrameLayout {

    /**
     * addTab appends to titles and custom views together, so index i in each list matches tab
     * position i as long as tabs are added only that way.
     */
    public List<String> tabTitles;
    public List<View> customViews;
    public TabLayout tabLayout;
    /**
     * Zero, the default, leaves the indicator at the size set in tab_item_layout; a positive value
     * also applies indicatorHeight.
     */
    public int indicatorWidth;
    public int indicatorHeight;
    public int selectedIndicatorColor;
    public int unselectedTextColor;
    public int selectedTextColor;
    public int selectedTextSize;
    public int unselectedTextSize;
    /**
     * Raw attribute value, not a TabLayout constant: 1 selects fixed mode, and anything else,
     * including the default 2, selects scrollable.
     */
    public @TabLayout.Mode
    int tabMode;
    public int tabPadding;
    /**
     * When non-null, the built-in listener uses it as the selected indicator background instead of
     * selectedIndicatorColor.
     */
    public Drawable indicatorDrawable;

    public KwaiVideoTabLayout(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public KwaiVideoTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public KwaiVideoTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public KwaiVideoTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Attributes are read first because tabMode sets the TabLayout mode below. The layout is
     * inflated with this as parent and attached, so the returned root is this view.
     */
    public final void initView(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        tabTitles = new ArrayList<>();
        customViews = new ArrayList<>();
        View root = LayoutInflater
                .from(getContext()).
                inflate(R.layout.enhance_tab_layout, this, true);
        tabLayout = root.findViewById(R.id.enhance_tab_view);
        tabLayout.setTabMode(tabMode == 1 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView selectedText = customView.findViewById(R.id.tab_item_text);
                TextView selectedSubText = customView.findViewById(R.id.tab_item_text_sub);
                View indicator = customView.findViewById(R.id.tab_item_indicator);
                selectedText.setTextColor(selectedTextColor);
                selectedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                selectedSubText.setTextColor(selectedTextColor);
                if (indicatorDrawable == null) {
                    indicator.setBackgroundColor(selectedIndicatorColor);
                } else {
                    indicator.setBackground(indicatorDrawable);
                }
                indicator.setVisibility(VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // INVISIBLE rather than GONE keeps the indicator's space, so the item's height
                // stays the same as selection moves.
                View customView = tab.getCustomView();
                TextView otherText = customView.findViewById(R.id.tab_item_text);
                TextView otherTextSub = customView.findViewById(R.id.tab_item_text_sub);
                otherText.setTextColor(unselectedTextColor);
                otherText.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
                otherTextSub.setTextColor(unselectedTextColor);
                customView.findViewById(R.id.tab_item_indicator).setVisibility(INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Defaults when an attribute is absent: the accent color for the indicator and the selected
     * text, #666666 for unselected text, a 1 px indicator height, 0 for width and padding, 13 px
     * for both text sizes, and mode 2. The TypedArray is recycled once every value is copied into
     * fields.
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KwaiVideoTabLayout);
        selectedIndicatorColor = a.
                getColor(R.styleable.KwaiVideoTabLayout_video_tab_0_selected_indicator_color, context.getResources().getColor(R.color.colorAccent));
        indicatorDrawable = a.getDrawable(R.styleable.KwaiVideoTabLayout_video_tab_1_indicator_drawable);
        unselectedTextColor = a.
                getColor(R.styleable.KwaiVideoTabLayout_video_tab_7_unselected_text_color, Color.parseColor("#666666"));
        selectedTextColor = a.
                getColor(R.styleable.KwaiVideoTabLayout_video_tab_5_selected_text_color, context.getResources().getColor(R.color.colorAccent));
        indicatorHeight = a.
                getDimensionPixelSize(R.styleable.KwaiVideoTabLayout_video_tab_2_indicator_height, 1);
        indicatorWidth = a.
                getDimensionPixelSize(R.styleable.KwaiVideoTabLayout_video_tab_3_indicator_width, 0);
        selectedTextSize = a.getDimensionPixelSize(R.styleable.KwaiVideoTabLayout_video_tab_6_selected_text_size, 13);
        unselectedTextSize = a.getDimensionPixelSize(R.styleable.KwaiVideoTabLayout_video_tab_8_unselected_text_size, 13);
        tabMode = a.getInt(R.styleable.KwaiVideoTabLayout_video_tab_9_tab_mode, 2);
        tabPadding = a.getDimensionPixelSize(R.styleable.KwaiVideoTabLayout_video_tab_4_tab_padding, 0);
        a.recycle();
    }

    /**
     * Every new tab starts with the unselected text size and color; the selected look appears only
     * once a selection listener runs for it.
     */
    public void addTab(String title) {
        tabTitles.add(title);
        View customView = createTabView(getContext(), title, unselectedTextSize);
        customViews.add(customView);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(customView);
        tabLayout.addTab(tab);
    }

    public final View createTabView(Context context, String title, int textSize) {
        // Inflated without a parent, so the tab supplies layout params when the view is attached.
        // Horizontal padding is replaced by tabPadding, while vertical padding keeps the layout's
        // values.
        View customView = LayoutInflater.from(context).inflate(R.layout.tab_item_layout, null);
        customView.setPadding(tabPadding, customView.getPaddingTop(), tabPadding, customView.getPaddingBottom());
        TextView textView = customView.findViewById(R.id.tab_item_text);
        // For example, a 24 px width attribute with no height attribute gives a 24 by 1 px
        // indicator.
        if (indicatorWidth > 0) {
            View indicator = customView.findViewById(R.id.tab_item_indicator);
            ViewGroup.LayoutParams params = indicator.getLayoutParams();
            params.width = indicatorWidth;
            params.height = indicatorHeight;
            indicator.setLayoutParams(params);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(unselectedTextColor);
        textView.setText(title);
        return customView;
    }

    /**
     * Listeners added here run alongside the built-in styling listener on the same TabLayout.
     */
    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        tabLayout.addOnTabSelectedListener(listener);
    }

    public List<View> getCustomViewList() {
        return this.customViews;
    }

    public TabLayout getTabLayout() {
        return this.tabLayout;
    }

    /**
     * Each call adds another listener pair. A null pager is accepted, and the tab listener then
     * returns at once on selection.
     */
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        // 添加 tablayout 的 listener 以关联 content viewpager
        tabLayout.addOnTabSelectedListener(new ViewPagerTabListener(viewPager, this));
    }

    /**
     * Holds the pager and the layout only weakly, so registering this listener doesn't keep either
     * alive once they are otherwise released.
     */
    public static class ViewPagerTabListener implements TabLayout.OnTabSelectedListener {

        public final WeakReference<ViewPager> pagerRef;
        public final WeakReference<KwaiVideoTabLayout> layoutRef;

        public ViewPagerTabListener(ViewPager viewPager, KwaiVideoTabLayout layout) {
            pagerRef = new WeakReference<>(viewPager);
            layoutRef = new WeakReference<>(layout);
            // 添加viewPager滑动事件监听以在切换时候修改view item的配色
            if (viewPager != null) {
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // A page change selects the matching tab. If that tab wasn't already
                        // selected, this fires onTabSelected, which sets the pager to the same
                        // position. A missing layout or tab ends the call quietly.
                        KwaiVideoTabLayout tabView = layoutRef.get();
                        if (tabView == null || tabView.getTabLayout() == null || tabView.getTabLayout().getTabAt(position) == null)
                            return;
                        tabView.getTabLayout().getTabAt(position).select();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (pagerRef.get() == null) {
                return;
            }
            // Moves the pager to the tab's position, then restyles every custom view by its index.
            pagerRef.get().setCurrentItem(tab.getPosition());
            KwaiVideoTabLayout layout = layoutRef.get();
            List<View> customViewList = layout.getCustomViewList();
            if (customViewList == null || customViewList.size() == 0)
                return;
            for (int i = 0; i < customViewList.size(); i++) {
                View customView = customViewList.get(i);
                // A null entry ends the loop, so views after it keep their earlier styling.
                if (customView == null)
                    return;
                TextView itemText = customView.findViewById(R.id.tab_item_text);
                View itemIndicator = customView.findViewById(R.id.tab_item_indicator);
                if (i == tab.getPosition()) {
                    // This path always uses the plain selected indicator color and leaves the sub
                    // title untouched, whatever indicatorDrawable holds.
                    itemText.setTextColor(layout.selectedTextColor);
                    itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, layout.selectedTextSize);
                    itemIndicator.setBackgroundColor(layout.selectedIndicatorColor);
                    itemIndicator.setVisibility(VISIBLE);
                } else {
                    itemText.setTextColor(layout.unselectedTextColor);
                    itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, layout.unselectedTextSize);
                    itemIndicator.setVisibility(INVISIBLE);
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }

}
