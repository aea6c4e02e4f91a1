/*
 * One feed entry whose type code selects which nested info object matters, alongside crew and user
 * info. Nothing here checks that the matching object is set.
 */
package com.seldaro.yxgllib.model;

public class DynamicItem {
    /**
     * Codes run 1 to 3; any other value, including the default 0, matches none of them, so readers
     * must handle an unknown type.
     */
    public static final int TYPE_LIVE = 1;  //直播中
    public static final int TYPE_VIDEO = 2; //视频直播
    public static final int TYPE_TOPIC = 3; //话题
    
    private CrewMiniInfo crew_info;
    private LiveInfo live_info;
    private TopicInfo topic_info;
    private int type;
    private UserInfo user_info;
    private VideoInfo video_info;
    public void setCrew_info(CrewMiniInfo crew_info) {
         this.crew_info = crew_info;
     }
     /**
      * Getters return the stored objects themselves, so edits made through them change this entry.
      */
     public CrewMiniInfo getCrew_info() {
         return crew_info;
     }

    public void setLive_info(LiveInfo live_info) {
         this.live_info = live_info;
     }
     public LiveInfo getLive_info() {
         return live_info;
     }

    public void setTopic_info(TopicInfo topic_info) {
         this.topic_info = topic_info;
     }
     public TopicInfo getTopic_info() {
         return topic_info;
     }

    public void setType(int type) {
         this.type = type;
     }
     public int getType() {
         return type;
     }

    public void setUser_info(UserInfo user_info) {
         this.user_info = user_info;
     }
     public UserInfo getUser_info() {
         return user_info;
     }

    public void setVideo_info(VideoInfo video_info) {
         this.video_info = video_info;
     }
     public VideoInfo getVideo_info() {
         return video_info;
     }

}
