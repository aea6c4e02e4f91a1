package com.seldaro.yxgllib.uitls;

/**
 * 设备性能相关的参数。
 */
public class DeviceUtils {

    /**
     * Delay in ms before a page's "display finished" work starts: slower devices (fewer cores)
     * wait longer so the first frame is drawn first.
     */
    public static long getFragmentDisplayDelay() {
        int cores = Runtime.getRuntime().availableProcessors();
        // For example, 8 cores wait 100 ms, 2 or 3 cores 200 ms, and a single core 400 ms.
        if (cores >= 4) {
            return 100;
        } else if (cores >= 2) {
            return 200;
        }
        return 400;
    }
}
