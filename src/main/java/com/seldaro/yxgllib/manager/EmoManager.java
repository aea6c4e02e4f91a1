/*
 * Maps emoticon names to drawable resource ids and builds size-adjusted drawables for them.
 * EMO_ITEMS holds four rows of EmoItems, each pairing a resource id with a bracketed name.
 * getEmoResId strips the brackets and searches linearly, while getEmoDrawable decodes a resource,
 * retags its density according to the screen, and caches the result in a WeakHashMap keyed by
 * resource id. EMOCODE is not read by any method shown here.
 */
package com.seldaro.yxgllib.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.engine.AppEngine;

import java.util.WeakHashMap;

public class EmoManager {
	
	private static EmoManager mInstance;
	/**
	 * Eleven code strings kept apart from EMO_ITEMS; neither lookup method here uses them.
	 */
	public static final String[] EMOCODE={
		"/鄙视", "/大笑", "/点赞", "/发怒", "/害怕","/哭", "/求关注", "/送花",
		"我来啦", "/疑问", "/中意",
	};
	/**
	 * Four rows: the first three hold 28 items each and the last holds 6, all in scan order. Each
	 * text wraps its name in one character on each side, which getEmoResId relies on when it
	 * strips them.
	 */
	public static final EmoItem[][] EMO_ITEMS = { { // emoticons
			new EmoItem(R.drawable.x_weixiao, "[微笑]"),
			new EmoItem(R.drawable.x_piezui, "[撇嘴]"),
			new EmoItem(R.drawable.x_se, "[色]"),
			new EmoItem(R.drawable.x_fadai, "[发呆]"),
			new EmoItem(R.drawable.x_deyi, "[得意]"),
			new EmoItem(R.drawable.x_liulei, "[流泪]"),
			new EmoItem(R.drawable.x_haixiu, "[害羞]"),
			new EmoItem(R.drawable.x_bizui, "[闭嘴]"),
			new EmoItem(R.drawable.x_shui, "[睡]"),
			new EmoItem(R.drawable.x_daku, "[大哭]"),
			new EmoItem(R.drawable.x_ganga, "[尴尬]"),
			new EmoItem(R.drawable.x_fanu, "[发怒]"),
			new EmoItem(R.drawable.x_tiaopi, "[调皮]"),
			new EmoItem(R.drawable.x_ciya, "[呲牙]"),
			new EmoItem(R.drawable.x_jingya, "[惊讶]"),
			new EmoItem(R.drawable.x_nanguo, "[难过]"),
			new EmoItem(R.drawable.x_cool,"[酷]"),
			new EmoItem(R.drawable.x_lenghan, "[冷汗]"),
			new EmoItem(R.drawable.x_zhuakuang, "[抓狂]"),
			new EmoItem(R.drawable.x_tu, "[吐]"),
			new EmoItem(R.drawable.x_touxiao, "[偷笑]"),
			new EmoItem(R.drawable.x_yukuai, "[愉快]"),
			new EmoItem(R.drawable.x_baiyan, "[白眼]"),
			new EmoItem(R.drawable.x_aoman, "[傲慢]"),
			new EmoItem(R.drawable.x_jie, "[饥饿]"),
			new EmoItem(R.drawable.x_kun, "[困]"),
			new EmoItem(R.drawable.x_jingkong, "[惊恐]"),
			new EmoItem(R.drawable.x_liuhan, "[流汗]") }, {
			new EmoItem(R.drawable.x_hanxiao, "[憨笑]"),
			new EmoItem(R.drawable.x_youxian, "[悠闲]"),
			new EmoItem(R.drawable.x_fendou, "[奋斗]"),
			new EmoItem(R.drawable.x_zhouma, "[咒骂]"),
			new EmoItem(R.drawable.x_yiwen, "[疑问]"),
			new EmoItem(R.drawable.x_xu, "[嘘]"),
			new EmoItem(R.drawable.x_yun, "[晕]"),
			new EmoItem(R.drawable.x_fengle, "[疯了]"),
			new EmoItem(R.drawable.x_shuai, "[衰]"),
			new EmoItem(R.drawable.x_kulou, "[骷髅]"),
			new EmoItem(R.drawable.x_qiaoda, "[敲打]"),
			new EmoItem(R.drawable.x_zaijian, "[再见]"),
			new EmoItem(R.drawable.x_cahan, "[擦汗]"),
			new EmoItem(R.drawable.x_koubi, "[抠鼻]"),
			new EmoItem(R.drawable.x_guzhang, "[鼓掌]"),
			new EmoItem(R.drawable.x_qiudale, "[糗大了]"),
			new EmoItem(R.drawable.x_huaixiao, "[坏笑]"),
			new EmoItem(R.drawable.x_zuohengheng, "[左哼哼]"),
			new EmoItem(R.drawable.x_youhengheng, "[右哼哼]"),
			new EmoItem(R.drawable.x_haqian, "[哈欠]"),
			new EmoItem(R.drawable.x_bishi, "[鄙视]"),
			new EmoItem(R.drawable.x_weiqu, "[委屈]"),
			new EmoItem(R.drawable.x_kuaikule, "[快哭了]"),
			new EmoItem(R.drawable.x_yinxian, "[阴险]"),
			new EmoItem(R.drawable.x_qinqin, "[亲亲]"),
			new EmoItem(R.drawable.x_xia, "[吓]"),
			new EmoItem(R.drawable.x_kelian, "[可怜]"),
			new EmoItem(R.drawable.x_caidao, "[菜刀]") }, {
			new EmoItem(R.drawable.x_xigua, "[西瓜]"),
			new EmoItem(R.drawable.x_pijiu, "[啤酒]"),
			new EmoItem(R.drawable.x_lanqiu, "[篮球]"),
			new EmoItem(R.drawable.x_bingbing, "[乒乓]"),
			new EmoItem(R.drawable.x_kafei, "[咖啡]"),
			new EmoItem(R.drawable.x_fan, "[饭]"),
			new EmoItem(R.drawable.x_zhutou, "[猪头]"),
			new EmoItem(R.drawable.x_meigui, "[玫瑰]"),
			new EmoItem(R.drawable.x_diaoxie, "[凋谢]"),
			new EmoItem(R.drawable.x_zuicun, "[嘴唇]"),
			new EmoItem(R.drawable.x_aixin, "[爱心]"),
			new EmoItem(R.drawable.x_xinsui, "[心碎]"),
			new EmoItem(R.drawable.x_dangao, "[蛋糕]"),
			new EmoItem(R.drawable.x_shandian, "[闪电]"),
			new EmoItem(R.drawable.x_zhadan, "[炸弹]"),
			new EmoItem(R.drawable.x_dao, "[刀]"),
			new EmoItem(R.drawable.x_zuqiu, "[足球]"),
			new EmoItem(R.drawable.x_piaochong, "[瓢虫]"),
			new EmoItem(R.drawable.x_bianbian, "[便便]"),
			new EmoItem(R.drawable.x_yueliang, "[月亮]"),
			new EmoItem(R.drawable.x_taiyang, "[太阳]"),
			new EmoItem(R.drawable.x_liwu, "[礼物]"),
			new EmoItem(R.drawable.x_yongbao, "[拥抱]"),
			new EmoItem(R.drawable.x_qiang, "[强]"),
			new EmoItem(R.drawable.x_ruo, "[弱]"),
			new EmoItem(R.drawable.x_woshou, "[握手]"),
			new EmoItem(R.drawable.x_shengli, "[胜利]"),
			new EmoItem(R.drawable.x_baoquan, "[抱拳]") }, {
			new EmoItem(R.drawable.x_gouyin, "[勾引]"),
			new EmoItem(R.drawable.x_quantou, "[拳头]"),
			new EmoItem(R.drawable.x_chajin, "[差劲]"),
			new EmoItem(R.drawable.x_aini, "[爱你]"),
			new EmoItem(R.drawable.x_no, "[NO]"),
			new EmoItem(R.drawable.x_ok, "[OK]") } };
	
	private EmoManager() {
	}
	/**
	 * Null or empty text returns the emo_fanu_small fallback, but an unmatched non-empty name
	 * returns 0. Example: "微笑" equals "[微笑]" with its first and last characters removed and yields
	 * x_weixiao, while passing "[微笑]" itself matches nothing and returns 0.
	 */
	public int getEmoResId(String text) {
		if (TextUtils.isEmpty(text)) {
			return R.drawable.emo_fanu_small;
		}
		// Rows and then columns are scanned in order, and the first match wins.
		for (int i = 0; i < EMO_ITEMS.length; i++) {
			for (int j = 0; j < EMO_ITEMS[i].length; j++) {
				if (text.equals(EMO_ITEMS[i][j].emoText.substring(1,EMO_ITEMS[i][j].emoText.length() - 1))) {
					return EMO_ITEMS[i][j].emoResId;
				}
			}
		}
		return 0;
	}
	
	public static EmoManager getInstance() {
		if (mInstance == null) {
			mInstance = new EmoManager();
		}
		return mInstance;
	}
	
	/**
	 * Entries are held through weak keys, so the cache is best-effort: an entry can disappear once
	 * its Integer key is collected, and getEmoDrawable then decodes the resource again.
	 */
	private static WeakHashMap<Integer, Drawable> emoMap = new WeakHashMap<Integer, Drawable>();

	public static Drawable getEmoDrawable(int resId) {
		Drawable dbt = emoMap.get(resId);
		if (dbt == null) {
			Bitmap pngBM = BitmapFactory.decodeResource(AppEngine.getInstance().getContext().getResources(), resId);
			float f = AppEngine.getInstance().getContext().getResources().getDisplayMetrics().density;
			// decodeResource already scales the pixels to the screen density; retagging the bitmap
			// with a higher density makes BitmapDrawable report a smaller intrinsic size. Example:
			// at density 1.5 the screen is 240 dpi and the bitmap is tagged 320, so the drawable
			// reports three quarters of the decoded width and height.
			if (f <= 1.0f) {
				pngBM.setDensity(DisplayMetrics.DENSITY_HIGH);
			} else if (f <= 1.5) {
				pngBM.setDensity(DisplayMetrics.DENSITY_XHIGH);
			} else {
				pngBM.setDensity(DisplayMetrics.DENSITY_XXHIGH);
			}

			dbt = new BitmapDrawable(AppEngine.getInstance().getContext().getResources(), pngBM);
			// Bounds are set to the scaled intrinsic size once, so callers can draw the drawable
			// directly. Later calls return this same cached instance for the same id.
			dbt.setBounds(0, 0, dbt.getIntrinsicWidth(),dbt.getIntrinsicHeight());
			emoMap.put(resId, dbt);
		}
		return dbt;
	}

	/**
	 * Pairs a resource id with its bracketed display text; both fields are public and mutable.
	 */
	public static class EmoItem {
		public int emoResId;
		public String emoText;

		public EmoItem(int resId, String text) {
			emoResId = resId;
			emoText = text;
		}
	}
}
