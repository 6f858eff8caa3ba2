package com.bratanor.liewei.view.wheel;

/**
 * Listener that is told the index of the wheel item that was clicked.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
