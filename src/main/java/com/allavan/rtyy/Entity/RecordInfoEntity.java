package com.allavan.rtyy.Entity;

/**
 * 播放记录
 */
public class RecordInfoEntity {
    /**
     * RecordApi posts every field here except lastTime; the three long fields go out as long
     * values.
     */
    public int uid;//用户id
    public int materialType;//播放文件类型
    public int currentStartTime;//播放开始时间
    public long lastStartTime;//最后一次播放开始时间
    public long lastEndTime;//最后一次播放结束时间
    public int lastTime;//每次播放结束时间
    public int duration;//播放时长
    public int durationEnd;//播放结束时所在时间
    public int accessoryId;//文件id
    public int time;//一共播放时长
    public int singleTime;//单次播放时长
    public long initTime;//初始开始时长
}
