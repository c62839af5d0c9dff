/*
 * Shares a web link through the Umeng social SDK. share() builds a UMWeb card from the ShareBean's
 * URL, title and description, with a fixed remote thumbnail. It maps the bean's share-type code to
 * a target platform and sends the card. The outcome comes back through one static listener that
 * shows a toast.
 */
package com.teldevex.android.framework.index.util;

import android.app.Activity;

import com.teldevex.android.framework.app.util.ToastUtil;
import com.teldevex.android.framework.index.domain.ShareBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class UmengShareUtil {

    /**
     * One listener instance serves every share call. onStart does nothing; success, error and
     * cancel each show their own toast.
     */
    private static UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.show("分享成功");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show("分享失败");
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show("取消分享");
        }
    };

    public static void share(Activity context, ShareBean shareBean) {
        final UMWeb umWeb = new UMWeb(shareBean.getShareUrl());
        // The thumbnail is always the same remote icon, whatever the bean holds.
        UMImage umImage = new UMImage(context
                , "http://app.example/antb-cs/cs/client/system/icon");
        umWeb.setThumb(umImage);
        umWeb.setTitle(shareBean.getTitle());
        umWeb.setDescription(shareBean.getDescribe());

        // QQ is the fallback, so any code outside "1" to "5" (for example "9") shares to QQ.
        // getShareType() must not return null, because a switch on a null String throws
        // NullPointerException.
        SHARE_MEDIA shareMedia = SHARE_MEDIA.QQ;

        switch (shareBean.getShareType()) {
            case "1":
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case "2":
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case "3":
                shareMedia = SHARE_MEDIA.QQ;
                break;
            case "4":
                shareMedia = SHARE_MEDIA.QZONE;
                break;
            case "5":
                shareMedia = SHARE_MEDIA.DINGTALK;
                break;
            default:
                break;
        }

        // The target platform is picked by the switch above; the listener reports back
        // asynchronously once the share ends.
        new ShareAction(context)
                .setPlatform(shareMedia)
                .withMedia(umWeb)
                .setCallback(shareListener)
                .share();
    }
}
