// Stand-in for the ad SDK's award ViewModelFactory, which is not served: makes each registered view model class with its own creator.
package com.kwai.ad.biz.award.model;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;
import java.util.Map;

public class ViewModelFactory implements ViewModelProvider.Factory {
    public interface Creator<T extends ViewModel> {
        T create();
    }

    private final Map<Class<?>, Creator<?>> creators = new HashMap<>();

    public <T extends ViewModel> void register(Class<T> modelClass, Creator<T> creator) {
        creators.put(modelClass, creator);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        Creator<?> creator = creators.get(modelClass);
        if (creator == null) {
            throw new IllegalArgumentException("No creator registered for " + modelClass);
        }
        return (T) creator.create();
    }
}
