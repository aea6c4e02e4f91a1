/*
 * Loads the live-room gift list and caches each gift's animation archive. getGiftList asks
 * HttpHelper for gifts. On rcode 0 it stores the list in LiveRoomGiftsManager and calls getGif for
 * each gift that has a non-empty gif url. A non-zero rcode, a null reply or a network error shows
 * a failure toast instead. getGif starts one thread per gift, which downloads the archive only
 * when HttpDownloader does not find it already stored.
 */
package com.seldaro.yxgllib.gif;

import android.content.Context;
import android.widget.Toast;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.Controller;
import com.seldaro.yxgllib.gif.download.HttpDownloader;
import com.seldaro.yxgllib.manager.LiveRoomGiftsManager;
import com.seldaro.yxgllib.model.GetGiftListSC;
import com.seldaro.yxgllib.model.GiftInfo;
import com.seldaro.yxgllib.tools.MD5Utils;
import com.seldaro.yxgllib.tools.StringUtils;
import com.seldaro.yxgllib.uitls.WLog;

import java.io.File;
import java.util.List;

/**
 * 礼物GIF管理类
 */
public class GiftUtils {

    private static final String GIF_PATH = "gif" + File.separator;
    /**
     * Absolute folder under Controller.DEFAULT_PATH where gift archives are stored and looked up.
     */
    public static final String UNZIP_GIF_PATH = Controller.DEFAULT_PATH + "ziptgif" + File.separator;

    // 礼物列表
    public static void getGiftList(final Context context) {
        //请求礼物列表
        HttpHelper.getGift(0, 50, new WanbaResultCallBack<GetGiftListSC>() {
            @Override
            public void onCallback(GetGiftListSC obj) {
                // Only rcode 0 counts as success. The gift list replaces whatever the manager held
                // before.
                if (obj != null && obj.getRcode() == 0) {
                    List<GiftInfo> gifts = obj.getGift_list();
                    LiveRoomGiftsManager.getInstance().setGifts(gifts);

                    //下载礼物gif
                    for (GiftInfo gift : gifts) {
                        String gifurl = gift.getGift_gif();

                        if (!StringUtils.isEmpty(gifurl)) {
                            getGif(gift);
                        }
                    }

                } else {
                    Toast.makeText(context, context.getString(R.string.get_gift_failed), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void netErroCallBack() {
                Toast.makeText(context, context.getString(R.string.get_gift_failed), Toast.LENGTH_LONG).show();
            }
        });

    }

    //获取礼物gif
    public static void getGif(final GiftInfo gift) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isModifile = false;

                // The existence check and any download run on the new thread, keeping file and
                // network work off the caller's thread.
                if (!HttpDownloader.checkGifIsExzst(gift.getGift_gif())) {
                    isModifile = true;
                }

                WLog.d("good", "isModifile：" + isModifile);
                if (isModifile) {
                    downGif(gift);
                }
            }
        });
        thread.start();
    }

    //下载礼物gif
    private static void downGif(GiftInfo gift) {
        String fileName = "gif_" + gift.getGid() + ".zip";
        // The substring strips the Controller.DEFAULT_PATH prefix from UNZIP_GIF_PATH, so the
        // folder is passed relative to that root. The file name is the lowercase MD5 of the gif
        // url, so each url maps to one file.
        HttpDownloader downloader = new HttpDownloader();
        // Saved where LiveEffectsView plays it and checkGifIsExzst looks: UNZIP_GIF_PATH/<md5 of the url>.
        downloader.downFile(gift.getGift_gif(), UNZIP_GIF_PATH.substring(Controller.DEFAULT_PATH.length()),
                MD5Utils.getMD5String(gift.getGift_gif()).toLowerCase());
    }
}
