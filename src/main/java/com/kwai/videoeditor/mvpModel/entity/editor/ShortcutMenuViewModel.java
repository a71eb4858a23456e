/*
 * Holds the editor's shortcut menu state: the items shown with their position, a flag for items
 * that changed in place, and a scroll position. Showing the menu stores a new config, and
 * dismissing it stores null.
 */
package com.kwai.videoeditor.mvpModel.entity.editor;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import unnamed.ShortcutMenuItem;

/** The editor's shortcut menu: the items shown and where, or null when the menu is hidden. */
public class ShortcutMenuViewModel extends ViewModel {
    private final MutableLiveData<ShortCutMenuConfig> shortcutMenuItems = new MutableLiveData<>();
    /**
     * These start at false and 0, so readers get a value before any setter has run.
     */
    private final MutableLiveData<Boolean> dataChange = new MutableLiveData<>(false);
    private final MutableLiveData<Integer> scrollPos = new MutableLiveData<>(0);

    public MutableLiveData<ShortCutMenuConfig> getShortcutMenuItems() {
        return shortcutMenuItems;
    }

    public void showShortCutMenu(List<ShortcutMenuItem> items) {
        // With no position given, the menu is shown at position 0.
        showShortCutMenu(items, 0);
    }

    public void showShortCutMenu(List<ShortcutMenuItem> items, int menuPosition) {
        shortcutMenuItems.setValue(new ShortCutMenuConfig(items, menuPosition));
    }

    public void dismissShortCutMenu() {
        // Null is the hidden state; any non-null config means the menu is shown.
        shortcutMenuItems.setValue(null);
    }

    /** Set when the shown items changed in place, so the menu is shown again at scrollPos. */
    public MutableLiveData<Boolean> isDataChange() {
        return dataChange;
    }

    public MutableLiveData<Boolean> getDataChange() {
        // Returns the same LiveData as isDataChange(), so either getter can be used.
        return dataChange;
    }

    public void setDataChange(boolean changed) {
        dataChange.setValue(changed);
    }

    public MutableLiveData<Integer> getScrollPos() {
        return scrollPos;
    }

    public void setScrollPos(int position) {
        scrollPos.setValue(position);
    }

    public static class ShortCutMenuConfig {
        private final List<ShortcutMenuItem> itemList;
        private final int menuPosition;

        public ShortCutMenuConfig(List<ShortcutMenuItem> itemList, int menuPosition) {
            // The given list is kept by reference, not copied, so later changes to that list show
            // through the config.
            this.itemList = itemList;
            this.menuPosition = menuPosition;
        }

        public List<ShortcutMenuItem> getItemList() {
            return itemList;
        }

        public int getMenuPosition() {
            return menuPosition;
        }
    }
}
