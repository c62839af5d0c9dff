package com.galmetra.android.mc.comp.convenientbanner.holder;

import android.view.View;

/**
 * create the  ViewHolder
 */
public interface CBViewHolderCreator {
	/**
	 *  create your Holder
	 */
    Holder createHolder(View itemView);

    /**
     *  return your Holder layout
     */
    int getLayoutId();
}
