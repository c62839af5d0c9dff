package com.galmetra.android.mc.comp.convenientbanner.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Page callbacks for a banner built on RecyclerView; the scroll methods carry the RecyclerView's
 * own scroll values.
 */
public interface OnPageChangeListener {

	/**
	 * Triggers when the RecyclerView[View] scroll .
	 */
    void onScrolled(RecyclerView recyclerView, int dx, int dy);
    /**
     * Callback method to be invoked when RecyclerView's scroll state changes.
     */
    void onScrollStateChanged(RecyclerView recyclerView, int newState);
    /**
     * This method will be invoked when a new page becomes selected. Animation is not
     * necessarily complete.
     *
     * @param position Position index of the new selected page.
     */
    void onPageSelected(int position);
}
