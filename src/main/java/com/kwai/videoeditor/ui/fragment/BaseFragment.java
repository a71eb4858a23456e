/*
 * Base fragment that inflates its layout once, binds views with ButterKnife and calls loadData.
 * With lazyLoad off, it loads on each onActivityCreated. With lazyLoad on, it loads only the first
 * time the fragment is visible to the user and already has its view. The dataLoaded flag is shared
 * by onActivityCreated and setUserVisibleHint, so whichever of them triggers first runs the lazy
 * load, and it runs once per instance.
 */
package com.kwai.videoeditor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import unnamed.ActivityPresenter;

public abstract class BaseFragment<T extends ActivityPresenter> extends Fragment {
  public T presenter;
  public View rootView;
  public Context activity;
  public Unbinder unbinder;

  public boolean dataLoaded = false;
  public boolean lazyLoad = true;
  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (lazyLoad) {
      if (getUserVisibleHint()) {
        if (rootView != null && !dataLoaded) {
          // The flag is set before loadData so that a visibility hint arriving during loading does
          // not start a second load.
          dataLoaded = true;
          loadData();
        }
      }
    } else {
      // Without lazy loading the flag is ignored, so this runs again on every onActivityCreated.
      loadData();
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = getActivity();
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // rootView is kept when the view is recreated, so inflation, binding and initViews happen once
    // per instance.
    if (rootView == null) {
      rootView = inflater.inflate(getLayoutId(), null);
      unbinder = ButterKnife.bind(this, rootView);
      initViews();
    }

    ViewGroup parent = (ViewGroup) rootView.getParent();
    // A reused rootView may still sit in its old container, and a view can have only one parent,
    // so it is detached before being returned.
    if (parent != null) {
      parent.removeView(rootView);
    }

    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unbinding waits for onDestroy because rootView and its bindings outlive each onDestroyView.
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    // isVisible() requires the fragment to be added with its view shown, so a hint that arrives
    // earlier leaves loading to onActivityCreated.
    if (lazyLoad && isVisibleToUser && isVisible() && rootView != null && !dataLoaded) {
      super.setUserVisibleHint(isVisibleToUser);
      dataLoaded = true;
      loadData();
    } else {
      super.setUserVisibleHint(isVisibleToUser);
    }
  }

  // lifecycle
  public abstract void initViews();

  public abstract void loadData();

  public abstract int getLayoutId();
}
