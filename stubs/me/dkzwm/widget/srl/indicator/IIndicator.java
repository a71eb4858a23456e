// Stand-in for dkzwm SmoothRefreshLayout's indicator (me.dkzwm.widget.srl:core), which no registry serves.
package me.dkzwm.widget.srl.indicator;

public interface IIndicator {
    boolean hasTouched();

    int getCurrentPos();

    int getOffsetToRefresh();
}
