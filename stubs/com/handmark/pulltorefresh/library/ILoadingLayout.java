// Stand-in for the handmark Android-PullToRefresh library (not served): the labels of the loading layout.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}
