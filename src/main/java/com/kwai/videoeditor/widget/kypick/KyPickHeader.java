package com.kwai.videoeditor.widget.kypick;

import android.content.Context;
import android.view.View;

/** A pick-view controller that puts a header (a clear button, a search bar) above the pages. */
public interface KyPickHeader {
    View createHeader(Context context);
}
