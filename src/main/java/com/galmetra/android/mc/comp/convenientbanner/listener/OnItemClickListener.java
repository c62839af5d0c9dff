/*
 * Callback that receives the position of a clicked item.
 */
package com.galmetra.android.mc.comp.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
