/*
 * Holds the three integer fields of GetRecordApi's learning-record response.
 */
package com.allavan.rtyy.Entity;

/**
 * @描述 获取播放状态
 * */
public class RecordEntity {
    public int current_status;
    public int current_time;
    public int status;
}
