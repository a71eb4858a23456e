package com.kwai.videoeditor.widget.kypick;

import java.util.List;

/** A page of a {@link KyPickView}: its tab title and the items it lists. */
public interface KyPickPage<I> {
    String getPickTitle();

    List<I> getPickItems();
}
