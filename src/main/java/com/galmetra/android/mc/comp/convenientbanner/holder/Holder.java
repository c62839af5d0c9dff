package com.galmetra.android.mc.comp.convenientbanner.holder;

/**
 * the Holder that CBViewHolderCreator creates for an item view
 */
public interface Holder {
}
