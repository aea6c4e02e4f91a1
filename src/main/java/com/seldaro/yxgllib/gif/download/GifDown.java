/*
 * Mutable holder for one gift download: id, url, zip and gif paths, a downloading flag, a modified
 * value and a duration. toString prints every instance field except duration.
 */
package com.seldaro.yxgllib.gif.download;

public class GifDown {
    public String id;
    public String url;
    public String zipPath;
    public String gifPath;
    public boolean isDowning;
    public String modified;
    public int duration;
    public static String gifPPath = "gif/";

    @Override
    public String toString() {
        return "GifDown{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", zipPath='" + zipPath + '\'' +
                ", gifPath='" + gifPath + '\'' +
                ", isDowning=" + isDowning +
                ", modified=" + modified +
                '}';
    }
}
