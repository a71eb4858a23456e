/*
 * Holds state that the filter panels share as LiveData, so a panel observes the other panels'
 * choices instead of calling them. Each setter uses setValue, which must run on the main thread
 * and throws on any other thread. getEditorFilter and getSelectFilterId read the current value
 * without observing it, and they return null until a value is set.
 */
package com.kwai.videoeditor.mvpModel.entity.filter;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.kwai.videoeditor.mvpModel.entity.effects.EffectCategoryEntity;
import com.kwai.videoeditor.mvpModel.entity.effects.FilterEntity;
import java.util.List;

/** What the filter panels share: the loaded categories, the picked, default and swiped filters, and the slider state. */
public class FilterViewModel extends ViewModel {
    private final MutableLiveData<List<EffectCategoryEntity<FilterEntity>>> loadComplete = new MutableLiveData<>();
    private final MutableLiveData<FilterEntity> selectFilter = new MutableLiveData<>();
    private final MutableLiveData<FilterEntity> defaultFilter = new MutableLiveData<>();
    /**
     * This one LiveData is reached under two names: getEditorDefaultFilter for observing it, and
     * getEditorFilter or setEditorFilter for reading or writing its value.
     */
    private final MutableLiveData<FilterEntity> editorDefaultFilter = new MutableLiveData<>();
    private final MutableLiveData<FilterEntity> swipeFilter = new MutableLiveData<>();
    private final MutableLiveData<FilterValueSetState> valueSetOpen = new MutableLiveData<>();
    /**
     * Holds the picked filter's id apart from selectFilter. The two are set by separate calls, and
     * nothing in this class keeps them in step.
     */
    private final MutableLiveData<String> filterId = new MutableLiveData<>();

    public MutableLiveData<List<EffectCategoryEntity<FilterEntity>>> getLoadComplete() {
        return loadComplete;
    }

    public void setLoadComplete(List<EffectCategoryEntity<FilterEntity>> categories) {
        loadComplete.setValue(categories);
    }

    public MutableLiveData<FilterEntity> getSelectFilter() {
        return selectFilter;
    }

    public void setSelectFilter(FilterEntity filter) {
        selectFilter.setValue(filter);
    }

    public MutableLiveData<FilterEntity> getDefaultFilter() {
        return defaultFilter;
    }

    public void setDefaultFilter(FilterEntity filter) {
        defaultFilter.setValue(filter);
    }

    public MutableLiveData<FilterEntity> getEditorDefaultFilter() {
        return editorDefaultFilter;
    }

    /**
     * Gives a one-time read of the value and returns null before setEditorFilter has run.
     */
    public FilterEntity getEditorFilter() {
        return editorDefaultFilter.getValue();
    }

    public void setEditorFilter(FilterEntity filter) {
        editorDefaultFilter.setValue(filter);
    }

    public MutableLiveData<FilterEntity> getSwipeFilter() {
        return swipeFilter;
    }

    public void setSwipeFilter(FilterEntity filter) {
        swipeFilter.setValue(filter);
    }

    public MutableLiveData<FilterValueSetState> getValueSetOpen() {
        return valueSetOpen;
    }

    public void setValueSetOpen(FilterValueSetState state) {
        valueSetOpen.setValue(state);
    }

    public MutableLiveData<String> getFilterId() {
        return filterId;
    }

    /**
     * Gives a one-time read of filterId and returns null before setSelectFilterId has run.
     */
    public String getSelectFilterId() {
        return filterId.getValue();
    }

    public void setSelectFilterId(String id) {
        filterId.setValue(id);
    }
}
