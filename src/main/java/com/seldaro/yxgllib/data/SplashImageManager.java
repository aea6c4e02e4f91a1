/*
 * Chooses the next splash image from a server-supplied list and records it in the app settings as
 * an "imageUrl|linkUrl" string. The constructor reads that stored string back, so mCurentSplashUrl
 * holds the image URL chosen earlier. calculateNextSplash prefers items whose begin-end window
 * contains the current time and falls back to items with both times zero. It picks one at random
 * and stores it only after ImageLoader reports the image loaded.
 */
package com.seldaro.yxgllib.data;

import CSProtocol.CSProto;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.seldaro.yxgl.engine.AppEngine;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class SplashImageManager {
    private Context mContext;
    private String mCurentSplashUrl="";

    public SplashImageManager(Context context){
        mContext = context;
        String flash_pic_info_str = AppEngine.getInstance().getSettings().getNextFlashPic(mContext);
        if(!TextUtils.isEmpty(flash_pic_info_str)){
            // The split is on a literal bar, so for "a.png|b" mCurentSplashUrl becomes "a.png". An
            // empty setting leaves it as the empty string.
            String info[] = flash_pic_info_str.split("\\|");
            mCurentSplashUrl = info[0]+"";
        }

   }

   public void calculateNextSplash(List<CSProto.SplashItem> list) {
       if (list != null) {
           // Current time in seconds, which isActive compares against each item's begin and end
           // time.
           int now = (int) (System.currentTimeMillis() / 1000);
           List<CSProto.SplashItem> tmpActiveList = new ArrayList<CSProto.SplashItem>();
           List<CSProto.SplashItem> longActiveList = new ArrayList<CSProto.SplashItem>();
           for (CSProto.SplashItem info : list) {
               // Items with both times zero are kept only as a fallback. An item with either time
               // nonzero counts only while its window contains now.
               if(info.getBeginTime() == 0 && info.getEndTime() == 0){
                   longActiveList.add(info);

               }else{
                   if(isActive(info,now)){
                       tmpActiveList.add(info);
                   }
               }
           }
           CSProto.SplashItem nextInfo = null;
           if(tmpActiveList!=null&&tmpActiveList.size() != 0){
               nextInfo =  this.getFlashPicInfo(tmpActiveList);
           }else if(longActiveList!=null&&longActiveList.size()!=0){
               nextInfo = this.getFlashPicInfo(longActiveList);
           }
           // When no item qualifies, the stored choice is set to empty, so the next constructor
           // leaves mCurentSplashUrl empty.
           if(nextInfo == null){
               AppEngine.getInstance().getSettings().setNextFlashPic(mContext,"");
           }else{
               final String storeInfo =  nextInfo.getImageUrl() +"|"+nextInfo.getLinkUrl();
               ImageLoader.getInstance().loadImage(nextInfo.getImageUrl(), new ImageLoadingListener() {
                   @Override
                   public void onLoadingStarted(String imageUri, View view) {

                   }

                   @Override
                   public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                   }

                   @Override
                   public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                           // The choice is saved only on a successful load. A failed or cancelled
                           // load keeps whatever was stored before.
                           AppEngine.getInstance().getSettings().setNextFlashPic(mContext,storeInfo);

                   }

                   @Override
                   public void onLoadingCancelled(String imageUri, View view) {

                   }
               });


           }
       }
   }

    /**
     * Both bounds are inclusive: with begin 100 and end 200, a now of 100 or 200 is active and 201
     * is not.
     */
    private boolean isActive(CSProto.SplashItem info,int now){
        int startTime = Integer.valueOf(info.getBeginTime()) ;
        int endTime = Integer.valueOf(info.getEndTime());
        if(startTime <= now && endTime >= now){
            return true;
        }
        return false;
    }
    /**
     * Returns a uniformly random element, or null for a null or empty list.
     */
    private CSProto.SplashItem getFlashPicInfo(List<CSProto.SplashItem> list){
        CSProto.SplashItem nextInfo = null;
        if(list == null || list.size() == 0){
            return null;
        }
        Random random = new Random();
        int randomId = random.nextInt(list.size());
        nextInfo =  list.get(randomId);
        return nextInfo;
    }

    /**
     * Returns the first item whose image URL equals image_url, or null if none matches.
     */
    private CSProto.SplashItem findFlashPicInfo(List<CSProto.SplashItem> list ,String image_url){
        Iterator<CSProto.SplashItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            CSProto.SplashItem info = iterator.next();
            if (info.getImageUrl().equals(image_url))
                return info;
        }
        return null;
    }


}
