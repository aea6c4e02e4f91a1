/*
 * Lazily created, process-wide holder for the logged-in user, unread-message and new-follower
 * counters, an optional Activity and flags for version prompts and upgrades. initialize() reads
 * the package name and storage root into static fields, creates per-user video and thumbnail
 * folders and opens the video database. getVideoDir and getVideoIconDir refresh the stored user
 * from LoginManager on each call. So isLogin reflects the user as of their last call. addVideoToDb
 * reads a file's metadata into a Video record and stores it through the DbManager that initialize
 * set up.
 */
package com.seldaro.yxgllib;

import CSProtocol.CSProto;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.DbManager;
import com.seldaro.yxgllib.model.Video;
import com.seldaro.yxgllib.tools.AndroidUtils;
import com.seldaro.yxgllib.tools.FileUtil;
import com.seldaro.yxgllib.tools.MD5Utils;

import java.io.File;

public class Controller {
    static final String TAG = Controller.class.getSimpleName();
    final Context mContext;
    private Activity mActivity;
    private CSProto.UserMiniInfo mUser;
    private int mUnReadMsgCount;
    private int mNewFocusUserCount;
    private onLoginCallBack mCallback;
    private CSProto.UserMiniInfo mTempUser;
    /**
     * 是否需要显示版本提示对话框
     */
    private boolean isShowVersionDialog = true;
    private boolean isUpgrade = false;
    private int anchorId;

    public int getAnchorId() {
        return anchorId;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setShowVersionDialog(boolean isShow) {
        isShowVersionDialog = isShow;
    }

    public boolean isShowVersionDialog() {
        return isShowVersionDialog;
    }

    private static final String IS_SHOW_DOWNLOAD_BTN = "isShowDownloadBtn";

    private static String PACKAGE_NAME;
    private static String VIDEO_FOLDER;
    public static String DEFAULT_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath()
            + "/damitv/";

    /**
     * 存放视频的文件名
     */
    private static String VIDEOS = "videos";
    /**
     * 存放视频缩略图的文件名
     */
    private static String VIDEO_ICONS = "icons";

    private static Controller sInstance;

    private String baseDir;
    private static DbManager dbManager;

    private Controller(Context _context) {
        // Keeps the application context, so the singleton does not hold on to the Context it was
        // given.
        mContext = _context.getApplicationContext();
    }

    /**
     * Unsynchronized; only the first caller's Context is used and later arguments are ignored.
     */
    public static Controller getInstance(Context _context) {
        if (sInstance == null) {
            sInstance = new Controller(_context);
        }
        return sInstance;
    }

    public int getUnReadMsgCount() {
        return mUnReadMsgCount;
    }

    public int getNewFocusUserCount() {
        return mNewFocusUserCount;
    }

    public void setNewFocusUserCount(int count) {
        mNewFocusUserCount = count;
    }

    public void setUnReadMsgCount(int count) {
        mUnReadMsgCount = count;
    }

    public boolean hasNews() {
        // True when either counter is positive, e.g. 0 unread messages and 2 new followers.
        return mUnReadMsgCount > 0 || mNewFocusUserCount > 0;
    }

    /**
     * 获取Activity，优先返回保存的Activity，否则在mContext是Activity时返回mContext
     *
     * @return null or Activity
     */
    public Activity getActivity() {
        // The saved Activity wins; otherwise the stored context is returned only if it is an
        // Activity.
        return mActivity != null ? mActivity : (mContext instanceof Activity ? (Activity)
                mContext : null);
    }

    public void test() {
    }

    /**
     * 用户是否已经登录了
     */
    public boolean isLogin() {
        // mUser is only set by getVideoDir and getVideoIconDir, so this is false until one of them
        // has run with a logged-in user.
        return mUser != null;
    }

    public void getCallback() {
    }

    public boolean isUpgrade() {
        return isUpgrade;
    }

    public void setUpgrade(boolean isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    public static interface onLoginCallBack {

        public void onLoginSuccess();
    }

    /**
     * 程序初始化<br>
     * 功能说明：<br>
     *
     * @return void
     */
    public void initialize() {
        // PACKAGE_NAME and VIDEO_FOLDER are static and set only here; building a video path before
        // this runs puts the text "null" into the path.
        PACKAGE_NAME = mContext.getPackageName();
        baseDir = DEFAULT_PATH;
        // Rewrites a literal "/sdcard/" prefix to the real external storage root; DEFAULT_PATH is
        // already built from that root, so this applies only if DEFAULT_PATH is changed to such a
        // literal.
        if (baseDir.startsWith("/sdcard/")) {
            baseDir =
                    baseDir.replaceFirst("/sdcard/", Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + File.separator);
        }
        VIDEO_FOLDER = baseDir;
        // If the base folder can't be created, the subfolders and database are skipped and
        // dbManager keeps whatever value it had.
        if (FileUtil.createDir(baseDir)) {
            // This call also loads mUser from LoginManager, so initVideoDB below receives the
            // current user.
            FileUtil.createDir(getVideoDir());
            FileUtil.createDir(getVideoIconDir());
            dbManager = DbManager.getInstance();
            dbManager.initVideoDB(mContext, mUser);
        }
    }

    /**
     * @return The videos' folder path
     */
    public String getVideoDir() {
        CSProto.UserMiniInfo users = LoginManager.getInstance().getLoginUserInfo();
        sInstance.mUser = users;
        // Parts are joined without separators: root "/storage/emulated/0/damitv/", package
        // "com.example.app" and uid 42 give ".../damitv/com.example.app42videos". With no
        // logged-in user, getUid() on null throws.
        return VIDEO_FOLDER + PACKAGE_NAME + mUser.getUid() + VIDEOS;
    }

    /**
     * @return The videos' icons path
     */
    public String getVideoIconDir() {
        CSProto.UserMiniInfo users = LoginManager.getInstance().getLoginUserInfo();
        sInstance.mUser = users;
        sInstance.mUser = users;

        // Same layout as getVideoDir, with "icons" in place of "videos".
        return VIDEO_FOLDER + PACKAGE_NAME + mUser.getUid() + VIDEO_ICONS;
    }

    /**
     * 把SDcard中文件信息存储数据库中<br>
     * 功能说明：<br>
     *
     * @param file 当前遍历的文件
     */
    public void addVideoToDb(File file) {
        Video video = new Video();
        String videoUrl = file.getAbsolutePath();
        // The content MD5 becomes the video id, so two identical files get the same id.
        String fileMd5 = MD5Utils.getFileMd5(file);

        video.setVideoId(fileMd5);
        video.setVideoCreateTime(file.lastModified());
        video.setVideoDuration(AndroidUtils.getMediaDurationTime(videoUrl));
        video.setVideoIconUrl(AndroidUtils.getVideoThumbnail(mContext, videoUrl));
        video.setVideoUrl(videoUrl);
        // Drops the extension; a name with no "." makes lastIndexOf return -1, and substring then
        // throws.
        video.setVideoName(file.getName().substring(0, file.getName().lastIndexOf(".")));
        video.setVideoSize(file.length());
        // Needs initialize() to have set dbManager first.
        dbManager.addVideoFormSDCard(video);
    }

    /**
     * 设置登录回调
     */
    public void setLoginCallBack(onLoginCallBack callback) {
        mCallback = callback;
    }
}
