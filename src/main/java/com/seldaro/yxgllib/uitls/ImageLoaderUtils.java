/*
 * Configures the shared ImageLoader once and prepares the display options used across the app.
 * initImageLoader must run first: it stores the context, sets up the disk cache, thread pool and
 * memory cache, and initialises the singleton. Only then does it build the static option fields,
 * which stay null until it is called. getCircleOption also reads the stored context, and cached
 * files are named by MixFileNameGenerator.
 */
package com.seldaro.yxgllib.uitls;

import android.content.Context;
import android.graphics.Bitmap;

import com.seldaro.common.Utils;
import com.seldaro.dq_library_union.R;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;

public class ImageLoaderUtils {
	/**
	 * Thread pool size handed to the loader configuration.
	 */
	private static final int MAX_THREAD_SIZE = 20;
	/**
	 * 64 MiB (67,108,864 bytes), used only when the unlimited disk cache could not be created.
	 */
	private static final int MAX_DISK_CACHE = 1024*1024*64;
	/**
	 * 16 MiB (16,777,216 bytes) for decoded bitmaps kept in memory.
	 */
	private static final int MAX_MEMORY_CACHE = 1024*1024*16;
	
	/**
	 * Set by initImageLoader and read when converting dp to px for the rounded options.
	 */
	public static Context mContext;
	public static DisplayImageOptions sNormalOption;
	public static DisplayImageOptions sBannerOption;
	public static DisplayImageOptions sCircleOption;
    public static DisplayImageOptions sCircleOptionRank; //排行带有头像框
	public static DisplayImageOptions sStarHomePageUserHeadOption;
	public static DisplayImageOptions sHomeBannerOption;
	public static DisplayImageOptions sRoundedCornersOption; // 圆角框
    public static DisplayImageOptions sCicleNormalOption;
    public static DisplayImageOptions sCircleMyFollowOption; // 我的关注
    public static DisplayImageOptions sPraiseOption; //点赞
    public static DisplayImageOptions sLiveHeadOption; //直播头像
    public static DisplayImageOptions sStarHomePageOption;
	
	/**
     * 图片缓存文件命名方案
     * 
     * 资源服务器图片以URL最后一段作为文件名，其他图片以hashCode作为文件名
     */
    public static class MixFileNameGenerator implements FileNameGenerator {
        // 资源服务器图片的URL前缀
        private static String BD_PIC_PREFIX = "http://res.game-assets.example/gameRes/";

        /**
         * Under the resource prefix, the name is the last path segment, e.g. a URL ending in
         * /gameRes/hero/icon.png gives icon.png, so URLs ending in the same segment share one
         * file. Any other URI uses its String hashCode as decimal text, which may be negative,
         * such as -1524567.
         */
        @Override
        public String generate(String imageUri) {
            String fileName = null;
            if (imageUri.contains(BD_PIC_PREFIX)) {
                // String.split drops trailing empty parts, so a URL ending in a slash yields the
                // segment before that slash.
                String[] split = imageUri.split("\\/");
                fileName = split[split.length - 1];
            } else {
                Integer hashCode = imageUri.hashCode();
                fileName = String.valueOf(hashCode);
            }
            return fileName;
        }
    }
	/**
	 * 初始化图片加载
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {
	    mContext = context;
	    String cacheDir = "";
	    DiskCache diskCache = null;
	    // Any exception here, such as an unusable storage path or a failed file creation, leaves
	    // diskCache null so the size-limited default below is used.
	    try {
            cacheDir = Utils.getSDSaveDir() + "cache" + File.separator;
            File cacheThumb = new File(cacheDir);
            if (!cacheThumb.exists()) {// 判断文件夹是否存在,不存在就创建
                cacheThumb.mkdirs();
            }
            File noMedia = new File(cacheThumb, ".nomedia");
            // An empty .nomedia file tells Android's media scanner to skip this folder, keeping
            // cached images out of galleries. createNewFile does nothing when the file already
            // exists.
            noMedia.createNewFile();
            // The disk cache has no size limit and no reserve directory (null), and its file names
            // come from MixFileNameGenerator.
            diskCache = new UnlimitedDiscCache(cacheThumb, null, new MixFileNameGenerator());
        } catch (Exception e) {
            e.printStackTrace();
        }
		// 创建配置ImageLoader
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);

        config.threadPoolSize(MAX_THREAD_SIZE);

        // 设置本地磁盘缓存，使用无限缓存
        if (diskCache != null) {
            config.diskCache(diskCache);
        } else {
            config.diskCacheSize(MAX_DISK_CACHE);
        }
		
        // 设置最大内存缓存
		config.memoryCacheSize(MAX_MEMORY_CACHE);

		// 初始化ImageLoader
        ImageLoaderConfiguration configuration = config.build();
		// The singleton must be initialised before any image is displayed through it.
		ImageLoader.getInstance().init(configuration);
		
		//关闭日志
		L.writeLogs(false);
		
		// RGB_565 stores 2 bytes per pixel with no alpha, half the memory of ARGB_8888, so
		// transparent regions are not kept.
		sNormalOption = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.default_loading_img)
				.showImageOnFail(R.drawable.default_loading_img)
				.showImageOnLoading(R.drawable.default_loading_img)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

        sLiveHeadOption = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.sunlive_default_head)
                .showImageOnFail(R.drawable.sunlive_default_head)
                .showImageOnLoading(R.drawable.sunlive_default_head)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
		
		sStarHomePageOption= new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.task_bg)
                .showImageOnFail(R.drawable.task_bg)
                .showImageOnLoading(R.drawable.task_bg)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        
        // The radius is half the diameter in px, which rounds a square avatar into a circle; e.g.
        // if 37 dp converts to 74 px, the radius is 37.
        sCircleOption = new DisplayImageOptions.Builder()
	        .cacheOnDisk(true).cacheInMemory(true)
	        .showImageForEmptyUri(R.drawable.sunlive_default_head)
	        .showImageOnFail(R.drawable.sunlive_default_head)
	        .showImageOnLoading(R.drawable.sunlive_default_head)
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .displayer(new RoundedBitmapDisplayer(Utils.dip2px(mContext, 37)/2))
	        .build();

			// Same half-diameter rule for a 48 dp avatar.
			sCircleOptionRank = new DisplayImageOptions.Builder()
					.cacheOnDisk(true).cacheInMemory(true)
					.showImageForEmptyUri(R.drawable.sunlive_default_head)
					.showImageOnFail(R.drawable.sunlive_default_head)
					.showImageOnLoading(R.drawable.sunlive_default_head)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(Utils.dip2px(mContext, 48)/2))
					.build();

			sHomeBannerOption = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.banner)
                .showImageOnFail(R.drawable.banner)
                .showImageOnLoading(R.drawable.banner)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

		sBannerOption = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).cacheInMemory(true)
		.showImageForEmptyUri(R.drawable.banner)
		.showImageOnFail(R.drawable.banner)
		.showImageOnLoading(R.drawable.banner)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

        // Radius 12 is in raw pixels, not converted from dp, so the corners look smaller on denser
        // screens.
        sRoundedCornersOption = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.default_loading_img)
                .showImageOnFail(R.drawable.default_loading_img)
                .showImageOnLoading(R.drawable.default_loading_img)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(12))
                .build();

        sCicleNormalOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.sunlive_default_head)
                .showImageOnFail(R.drawable.sunlive_default_head)
                .showImageOnLoading(R.drawable.sunlive_default_head)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Same half-diameter rule for a 109 dp avatar.
        sCircleMyFollowOption = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.sunlive_default_head)
                .showImageOnFail(R.drawable.sunlive_default_head)
                .showImageOnLoading(R.drawable.sunlive_default_head)
                .bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(Utils.dip2px(mContext, 109)/2))
                .build();

        // Same half-diameter rule for a 27 dp avatar.
        sPraiseOption = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.sunlive_default_head)
                .showImageOnFail(R.drawable.sunlive_default_head)
                .showImageOnLoading(R.drawable.sunlive_default_head)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(Utils.dip2px(mContext, 27)/2))
                .build();

		sStarHomePageUserHeadOption = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.sunlive_default_head)
				.showImageOnFail(R.drawable.sunlive_default_head)
				.showImageOnLoading(R.drawable.sunlive_default_head)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(Utils.dip2px(mContext, 80)/2))
				.build();
	}
    
    /**
     * 获取占位符为默认占位图的头像配置
     * @param dp
     * @return
     */
    public static DisplayImageOptions getCircleOption(int dp) {
        // Builds a fresh option on each call with the radius set to half of dp converted to px.
        // Unlike sCircleOption, it sets no image for an empty URI.
        int px = Utils.dip2px(mContext, dp);
        DisplayImageOptions option = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnFail(R.drawable.sunlive_default_head)
            .showImageOnLoading(R.drawable.sunlive_default_head)
            .displayer(new RoundedBitmapDisplayer(px/2))
            .build();
        return option;
    }
}
