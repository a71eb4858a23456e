/*
 * Lays out a header container above a ViewPager whose pages are RecyclerView grids, one per entry
 * of data. PagesAdapter builds pages lazily and records them in pageViews, so refreshes and
 * scrolls reach only pages that currently exist. A tap goes from ItemsAdapter to onItemTapped,
 * which asks handler() for a tap handler, lets it intercept, and then toggles the single selection
 * kept in selectedPage and selectedItem. The controller, listener and downloader fields are plain
 * Objects, and what they do depends on which interface each implements when it is used.
 */
package com.kwai.videoeditor.widget.kypick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel.TextResourceDownloader;
import com.kwai.videoeditor.widget.kypick.base.AbsRecyclerViewHolder;

import unnamed.ItemEventListener;
import unnamed.PageInfo;
import unnamed.PickItem;
import unnamed.PickItemEventListener;
import unnamed.PickTab;
import unnamed.ResourceItem;
import unnamed.TemplateItem;

/**
 * The text panel's pick view: a header the pick-view controller fills, then one page per group
 * (a tab of templates, flower words or backgrounds), each a grid of its items. A tap on an item
 * goes to the item event listener, which may take it over; otherwise the item becomes the
 * selected one, once the item downloader (if any) has its files. One item of the whole view is
 * selected at a time.
 */
public class KyPickView<T, I> extends LinearLayout {
    /** Told of taps on the items; the presenters' listener types each get a bridge. */
    public interface ItemTapHandler<I> {
        /** True when the tap was taken over and the item is not to be selected. */
        boolean onTap(int page, int position, AbsRecyclerViewHolder<I> holder);

        void onSelected(int page, int position, I item);

        void onCleared(int page, int position, AbsRecyclerViewHolder<I> holder);

        void onLongPress(int page, int position, I item);
    }

    /**
     * Always the first child; setPickViewController refills it from a KyPickHeader.
     */
    private final FrameLayout headerContainer;
    private final ViewPager viewPager;
    private final PagesAdapter pagesAdapter = new PagesAdapter();
    /**
     * Maps a page index to its grid only while the ViewPager holds that page; destroyItem removes
     * the entry.
     */
    private final Map<Integer, RecyclerView> pageViews = new HashMap<>();
    /**
     * Never null, because setData turns null into an empty list.
     */
    private List<T> data = new ArrayList<>();
    /**
     * Together with selectedItem, the one selection of the whole view; -1 in both means nothing is
     * selected.
     */
    private int selectedPage = -1;
    private int selectedItem = -1;
    /**
     * Read only when a page is built, so a new count shows only on pages instantiated afterwards.
     */
    private int spanCount = 4;
    private ItemTapHandler<I> tapHandler;
    private Object pickViewController;
    private Object viewPagerHolderController;
    /**
     * Checked by handler() against two listener interfaces; any other object gives no handler.
     */
    private Object itemEventListener;
    /**
     * Only a TextResourceDownloader changes how a selection is applied.
     */
    private Object itemDownLoader;
    private Object configProvider;
    private Object recyclerController;

    public KyPickView(Context context) {
        this(context, null);
    }

    public KyPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerContainer = new FrameLayout(context);
        addView(headerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(context);
        // Android saves and restores a view's state only when it has an id.
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(pagesAdapter);
        // Height 0 with weight 1 gives the pager all the space the header leaves.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public FrameLayout getHeaderContainer() {
        return headerContainer;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        // The recorded page lists belong to the old data, so they are forgotten; selectedPage and
        // selectedItem are kept as they are.
        pageViews.clear();
        // Because getItemPosition answers POSITION_NONE, this rebuilds every page instead of
        // reusing the old views.
        pagesAdapter.notifyDataSetChanged();
    }

    /** The items of a page: a pick tab's items, or what the page lists. */
    @SuppressWarnings("unchecked")
    public List<I> itemsOf(int page) {
        // Out-of-range pages give a fresh empty list, so removeItem and the adapters need no
        // bounds check of their own.
        if (page < 0 || page >= data.size()) {
            return new ArrayList<>();
        }
        T group = data.get(page);
        // KyPickPage is tested first, so a group that is also a PickTab uses getPickItems.
        if (group instanceof KyPickPage) {
            return ((KyPickPage<I>) group).getPickItems();
        }
        if (group instanceof PickTab) {
            return (List<I>) ((PickTab) group).getItems();
        }
        // A PageInfo group gets a tab title but lists no items here.
        return new ArrayList<>();
    }

    private String titleOf(T group) {
        if (group instanceof KyPickPage) {
            return ((KyPickPage<?>) group).getPickTitle();
        }
        if (group instanceof PickTab) {
            return ((PickTab) group).getName();
        }
        if (group instanceof PageInfo) {
            return ((PageInfo) group).getTitle();
        }
        // Unknown group types get an empty tab title rather than null.
        return "";
    }

    private static String labelOf(Object item) {
        if (item instanceof ResourceItem) {
            String name = ((ResourceItem) item).getName();
            return name == null ? "" : name;
        }
        if (item instanceof TemplateItem) {
            String name = ((TemplateItem) item).getName();
            return name == null ? "" : name;
        }
        return "";
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentPage(int page) {
        if (page >= 0 && page < data.size()) {
            // false jumps straight to the page without a scroll animation; out-of-range requests
            // are ignored.
            viewPager.setCurrentItem(page, false);
        }
    }

    public void selectPage(int page) {
        setCurrentPage(page);
    }

    public void scrollToPage(int page) {
        setCurrentPage(page);
    }

    /** Makes the item the selected one and shows it. */
    public void selectItem(int page, int position) {
        int oldPage = selectedPage;
        selectedPage = page;
        selectedItem = position;
        // The old page is refreshed so its mark disappears, then the new page so its mark appears;
        // on the same page the refresh simply runs twice.
        notifyPageChanged(oldPage);
        notifyPageChanged(page);
        // The position is not checked against the page's items; scrolling happens only if the page
        // is built.
        scrollToItem(page, position);
    }

    public void scrollToItem(int page, int position) {
        RecyclerView list = pageViews.get(page);
        // A page that is not instantiated has no list, so the call does nothing.
        if (list != null && position >= 0) {
            list.scrollToPosition(position);
        }
    }

    public boolean isSelected(int page, int position) {
        return page == selectedPage && position == selectedItem;
    }

    public int getSelectedPage() {
        return selectedPage;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void clearSelection() {
        int oldPage = selectedPage;
        selectedPage = -1;
        selectedItem = -1;
        // PickItem flags are cleared in every group, not just the selected page, so no item keeps
        // its own selected flag.
        for (T group : data) {
            clearMarks(group);
        }
        // Only the previously selected page is refreshed; with no selection oldPage is -1 and
        // nothing is refreshed.
        notifyPageChanged(oldPage);
    }

    public void resetSelection() {
        clearSelection();
    }

    private void clearMarks(T group) {
        // Only KyPickPage and PickTab groups have item lists to clear; the index comes from
        // data.indexOf, which finds the first group equal to this one.
        List<I> items = group instanceof KyPickPage || group instanceof PickTab ? itemsOf(data.indexOf(group)) : null;
        if (items == null) {
            return;
        }
        for (I item : items) {
            if (item instanceof PickItem) {
                ((PickItem) item).setSelected(false);
            }
        }
    }

    public void notifyPageChanged(int page) {
        // A page of -1 or one not currently built finds no list and does nothing.
        RecyclerView list = pageViews.get(page);
        if (list != null && list.getAdapter() != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }

    public void removeItem(int page, int position) {
        List<I> items = itemsOf(page);
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            // Keeps the selection on the same item: with item 5 selected on this page, removing 2
            // moves it to 4, removing 5 clears it, and removing 7 leaves it.
            if (page == selectedPage && position == selectedItem) {
                selectedPage = -1;
                selectedItem = -1;
            } else if (page == selectedPage && position < selectedItem) {
                selectedItem--;
            }
            notifyPageChanged(page);
        }
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setSpanCount(int spanCount) {
        // GridLayoutManager rejects a span count below 1, so 0 or negatives become 1.
        this.spanCount = Math.max(1, spanCount);
    }

    public void setTapHandler(ItemTapHandler<I> handler) {
        this.tapHandler = handler;
    }

    public Object getPickViewController() {
        return pickViewController;
    }

    public void setPickViewController(Object controller) {
        this.pickViewController = controller;
        // Only a KyPickHeader replaces the header; another controller leaves the current header in
        // place, and a null header leaves the container empty.
        if (controller instanceof KyPickHeader) {
            headerContainer.removeAllViews();
            View header = ((KyPickHeader) controller).createHeader(getContext());
            if (header != null) {
                headerContainer.addView(header);
            }
        }
    }

    public Object getViewPagerHolderController() {
        return viewPagerHolderController;
    }

    public void setViewPagerHolderController(Object controller) {
        this.viewPagerHolderController = controller;
    }

    public Object getItemEventListener() {
        return itemEventListener;
    }

    public void setItemEventListener(Object listener) {
        this.itemEventListener = listener;
    }

    public Object getItemDownLoader() {
        return itemDownLoader;
    }

    public void setItemDownLoader(Object downLoader) {
        this.itemDownLoader = downLoader;
    }

    public void setConfigProvider(Object provider) {
        this.configProvider = provider;
    }

    public void setRecyclerConfigFactory(Object factory) {
        this.configProvider = factory;
    }

    public void setRecyclerController(Object controller) {
        this.recyclerController = controller;
    }

    /** The tap handler that was set, or a bridge to the item event listener. */
    @SuppressWarnings("unchecked")
    private ItemTapHandler<I> handler() {
        // An explicit tap handler wins; otherwise the two listener types are tried in order, and a
        // new bridge is built on every call.
        if (tapHandler != null) {
            return tapHandler;
        }
        if (itemEventListener instanceof ItemEventListener) {
            final ItemEventListener<I> listener = (ItemEventListener<I>) itemEventListener;
            return new ItemTapHandler<I>() {
                @Override
                public boolean onTap(int page, int position, AbsRecyclerViewHolder<I> holder) {
                    // This listener is told the page and holder but not the position.
                    return listener.onItemClick(page, holder);
                }

                @Override
                public void onSelected(int page, int position, I item) {
                    listener.onItemSelected(page, position, item);
                }

                @Override
                public void onCleared(int page, int position, AbsRecyclerViewHolder<I> holder) {
                    listener.onItemDeselected(page, position, holder);
                }

                @Override
                public void onLongPress(int page, int position, I item) {
                    listener.onItemLongPress(page, position, item);
                }
            };
        }
        if (itemEventListener instanceof PickItemEventListener) {
            final PickItemEventListener<Object> listener = (PickItemEventListener<Object>) itemEventListener;
            return new ItemTapHandler<I>() {
                @Override
                public boolean onTap(int page, int position, AbsRecyclerViewHolder<I> holder) {
                    // This listener is told the position but not the page.
                    return listener.interceptItemClick(position, (AbsRecyclerViewHolder<Object>) holder);
                }

                @Override
                public void onSelected(int page, int position, I item) {
                    listener.onItemSelected(page, position, item);
                }

                @Override
                public void onCleared(int page, int position, AbsRecyclerViewHolder<I> holder) {
                    listener.onItemCleared(page, position, (AbsRecyclerViewHolder<Object>) holder);
                }

                // No long-press callback here, yet the long click still counts as handled because
                // a handler exists.
                @Override
                public void onLongPress(int page, int position, I item) {
                }
            };
        }
        // With no handler, taps still select and clear items but nobody is told.
        return null;
    }

    /** A tap on an item: the handler may take it; else a selected item is cleared, another selected. */
    void onItemTapped(int page, int position, AbsRecyclerViewHolder<I> holder) {
        List<I> items = itemsOf(page);
        // getAdapterPosition, read in the click listener, gives -1 for a row being removed, and
        // the list may have shrunk since binding; both cases are dropped.
        if (position < 0 || position >= items.size()) {
            return;
        }
        // Read before any callback, so onSelected receives the tapped item even when it runs
        // later.
        I item = items.get(position);
        ItemTapHandler<I> handler = handler();
        // A true answer means the handler took the tap over: no selection change and no further
        // callbacks.
        if (handler != null && handler.onTap(page, position, holder)) {
            return;
        }
        // Tapping the selected item again clears the selection, then reports the clear.
        if (isSelected(page, position)) {
            clearSelection();
            if (handler != null) {
                handler.onCleared(page, position, holder);
            }
            return;
        }
        Runnable select = () -> {
            selectItem(page, position);
            if (handler != null) {
                handler.onSelected(page, position, item);
            }
        };
        // With a TextResourceDownloader, running select is left to its fetch call; with any other
        // downloader or none, selection happens at once.
        if (itemDownLoader instanceof TextResourceDownloader) {
            ((TextResourceDownloader) itemDownLoader).fetch(item, select);
        } else {
            select.run();
        }
    }

    /** One item of a page: its name, marked when selected. */
    private final class ItemHolder extends AbsRecyclerViewHolder<I> {
        ItemHolder(View itemView) {
            super(itemView, 0, null);
        }

        /**
         * The cast holds because onCreateViewHolder always makes the row a TextView.
         */
        @Override
        protected void bindItem(I item) {
            ((TextView) itemView).setText(labelOf(item));
        }
    }

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleOf(data.get(position));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its RecyclerView itself.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            RecyclerView list = new RecyclerView(container.getContext());
            // Each page gets its own grid, sized by spanCount as it is at this moment.
            list.setLayoutManager(new GridLayoutManager(container.getContext(), spanCount));
            list.setAdapter(new ItemsAdapter(position));
            container.addView(list);
            pageViews.put(position, list);
            return list;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            // Dropped so notifyPageChanged and scrollToItem do not touch a detached list.
            pageViews.remove(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page counts as changed, which is what lets setData replace all pages.
            return POSITION_NONE;
        }
    }

    private class ItemsAdapter extends RecyclerView.Adapter<ItemHolder> {
        private final int page;

        ItemsAdapter(int page) {
            this.page = page;
        }

        @Override
        public int getItemCount() {
            // Reads the group's list on every call, so changes from removeItem and setData show
            // after a notify without a new adapter.
            return itemsOf(page).size();
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            holder.setData(itemsOf(page).get(position));
            // The row is marked from selectedPage and selectedItem, not from the item's own flag.
            holder.itemView.setSelected(isSelected(page, position));
            // The position is read at click time, so rows shifted by a removal still report where
            // they now are.
            holder.itemView.setOnClickListener(v -> onItemTapped(page, holder.getAdapterPosition(), holder));
            holder.itemView.setOnLongClickListener(v -> {
                int at = holder.getAdapterPosition();
                List<I> items = itemsOf(page);
                ItemTapHandler<I> handler = handler();
                // A long press is consumed only when some handler exists and the row is still in
                // range.
                if (handler != null && at >= 0 && at < items.size()) {
                    handler.onLongPress(page, at, items.get(at));
                    return true;
                }
                return false;
            });
        }
    }
}
