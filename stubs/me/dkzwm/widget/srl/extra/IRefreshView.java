// Stand-in for dkzwm SmoothRefreshLayout's header/footer view interface (me.dkzwm.widget.srl:core), which no registry serves.
package me.dkzwm.widget.srl.extra;

import android.view.View;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.indicator.IIndicator;

/**
 * Header or footer callbacks; the stub layout here calls only onRefreshComplete and onReset.
 */
public interface IRefreshView<T extends IIndicator> {
    int TYPE_HEADER = 0;
    int TYPE_FOOTER = 1;

    int getType();

    int getStyle();

    int getCustomHeight();

    View getView();

    void onFinish(SmoothRefreshLayout layout, T indicator);

    void onReset(SmoothRefreshLayout layout);

    void onRefresh(SmoothRefreshLayout layout);

    void onRefreshBegin(SmoothRefreshLayout layout, T indicator);

    void onRefreshComplete(SmoothRefreshLayout layout, boolean isSuccessful);

    void onStatusChanged(SmoothRefreshLayout layout, byte status, T indicator);

    void onMove(SmoothRefreshLayout layout, byte status, T indicator);
}
