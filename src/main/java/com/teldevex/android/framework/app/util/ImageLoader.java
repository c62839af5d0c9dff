/*
 * Loads images into ImageView widgets through Glide, from drawable resource ids or URL strings,
 * and shows a given drawable while loading and on failure. The overloads differ by what the
 * request is bound to: the view's own context, a passed Context, or a Fragment, which Glide uses
 * to tie the request to that lifecycle. The round variants replace Glide's default target with a
 * BitmapImageViewTarget whose setResource wraps each decoded bitmap in a circular
 * RoundedBitmapDrawable. Cover images go through a RoundCoverTransform built from dimension
 * resources, after relative paths are expanded against the configured host.
 */
package com.teldevex.android.framework.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.teldevex.android.framework.MainApplication;
import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.core.constant.AppEnvConstants;

public class ImageLoader {

  /**
   * Requests the resource as a GIF, so an animated drawable keeps animating, and cross-fades it
   * in. defaultImg is shown while loading and if the load fails.
   */
  public static void setImageView(final ImageView imageView, final int imgRes, final int defaultImg) {
    Glide.with(imageView.getContext()).load(imgRes).asGif().placeholder(defaultImg).error(defaultImg).crossFade().into(imageView);
  }

  /**
   * Works like the resource overload above, but decodes a static bitmap and sets it without a
   * cross-fade.
   */
  public static void setImageViewAsBitmap(final ImageView imageView, final int imgRes, final int defaultImg) {
    Glide.with(imageView.getContext()).load(imgRes).asBitmap().placeholder(defaultImg).error(defaultImg).into(imageView);
  }

  public static void setImageView(final ImageView imageView, final String imgUrl, final int defaultImg) {
    Glide.with(imageView.getContext()).load(imgUrl).placeholder(defaultImg).error(defaultImg).crossFade().into(imageView);
  }

  public static void setImageView(final ImageView imageView, final String imgUrl, final int defaultImg, Context context) {
    Glide.with(context).load(imgUrl).placeholder(defaultImg).error(defaultImg).crossFade().into(imageView);
  }

  public static void setImageView(final ImageView imageView, final String imgUrl, final int defaultImg, Fragment fragment) {
    Glide.with(fragment).load(imgUrl).placeholder(defaultImg).error(defaultImg).crossFade().into(imageView);
  }

  /**
   * Placeholder and error drawables are set by Glide directly and never pass through setResource,
   * so defaultImg appears unrounded. Only the loaded bitmap is made circular.
   */
  public static void setRoundImageView(final ImageView imageView, final String imgUrl, final int defaultImg) {
    Glide.with(imageView.getContext()).load(imgUrl).asBitmap().placeholder(defaultImg).error(defaultImg).into(new BitmapImageViewTarget(imageView) {
      @Override
      protected void setResource(final Bitmap resource) {
        // Uses the view's context resources so the drawable gets the screen density and scales
        // like an ordinary bitmap drawable.
        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(imageView.getContext().getResources(), resource);
        circularBitmapDrawable.setCircular(true);
        imageView.setImageDrawable(circularBitmapDrawable);
      }
    });
  }

  /**
   * No placeholder or error drawable is set here, and the circular drawable takes its resources
   * from the passed context.
   */
  public static void setRoundImageView(final ImageView imageView, final String imgUrl, final Context context) {
    Glide.with(context).load(imgUrl).asBitmap().into(new BitmapImageViewTarget(imageView) {
      @Override
      protected void setResource(final Bitmap resource) {
        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
        circularBitmapDrawable.setCircular(true);
        imageView.setImageDrawable(circularBitmapDrawable);
      }
    });
  }

  /**
   * Placeholder and error are resolved to Drawable objects through the application's resources
   * rather than passed as ids. The circle uses the fragment's resources.
   */
  public static void setRoundImageView(final ImageView imageView, final String imgUrl, final int defaultImg, final Fragment fragment) {
    Glide.with(fragment).load(imgUrl).asBitmap().placeholder(MainApplication.getInstance().getResources().getDrawable(defaultImg)).error(MainApplication.getInstance().getResources().getDrawable(defaultImg)).into(new BitmapImageViewTarget(imageView) {
      @Override
      protected void setResource(final Bitmap resource) {
        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(fragment.getResources(), resource);
        circularBitmapDrawable.setCircular(true);
        imageView.setImageDrawable(circularBitmapDrawable);
      }
    });
  }

  public static void setRoundImageView(final ImageView imageView, final String imgUrl, final Fragment fragment) {
    Glide.with(fragment).load(imgUrl).asBitmap().into(new BitmapImageViewTarget(imageView) {
      @Override
      protected void setResource(final Bitmap resource) {
        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(fragment.getResources(), resource);
        circularBitmapDrawable.setCircular(true);
        imageView.setImageDrawable(circularBitmapDrawable);
      }
    });
  }

  public static void setRoundCornerCoverImage(ImageView imageView, String url, @DrawableRes int defaultRes) {
    // relative urls are resolved against the els path of the configured host
    url = url != null && !url.startsWith("http") ? "http://" + AppEnvConstants.host + "/els/" + url : url;
    setRoundCornerCoverImage(imageView, url, defaultRes, ResourcesUtils.getDimen(R.dimen.mc_dp_135),
        ResourcesUtils.getDimen(R.dimen.mc_dp_75), ResourcesUtils.getDimen(R.dimen.mc_dp_4));
  }

  /**
   * The three sizes reach RoundCoverTransform in the order corner, horizontal, vertical, which
   * differs from this method's parameter order. DiskCacheStrategy.ALL keeps both the original
   * download and the transformed result on disk.
   */
  public static void setRoundCornerCoverImage(ImageView imageView, String url, @DrawableRes int defaultRes, int cover_h_dp, int cover_v_dp, int corner_dp_size) {
    Glide.with(imageView.getContext()).load(url)
        .asBitmap()
        .placeholder(defaultRes)
        .error(defaultRes)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .transform(new BitmapTransformation[]{new RoundCoverTransform(imageView.getContext(), corner_dp_size, cover_h_dp, cover_v_dp)})
        .into(imageView);
  }

}
