/*
 * Holds app-wide settings and start-up work. onCreate keeps the instance, starts the HTTP, push
 * and crash-report helpers, and loads the saved user id. Static paths place downloads, updates,
 * crash logs and the file dictionary under one folder on external storage. The two dictionary
 * helpers read and write a JSON object kept in file.dic, which the offline list uses to show
 * display names by file id.
 */
package com.allavan.rtyy;

import android.app.Application;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import com.allavan.rtyy.tool.CrashHandler;
import com.allavan.rtyy.tool.SpUtil;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.RxRetrofitApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {
    public static  MyApplication instance;
    public static String serverUrl = "http://www.app-server.example";
    public static String imageUrl = "http://image.app-server.example";
    /**
     * Stays 0 until onCreate loads the value stored under "uid" in shared preferences.
     */
    public static int uid = 0;
    /**
     * Computed once when the class loads; the other paths below are built from it, so changing it
     * moves them all.
     */
    public static String savePath =  Environment.getExternalStorageDirectory().getPath() + "/rtyy/";
    public static String offlinePath = savePath + "offline/";
    public static String updatePath = savePath + "update/";
    public static String crashPath = savePath + "crash/";
    public static String fileDicPath = savePath + "file.dic";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        RxRetrofitApp.init(this,false);

        //初始化jpush
        JPushInterface.setDebugMode(false); 	//设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		//初始化 JPush

        //初始化程序奔溃监听
        CrashHandler ch = CrashHandler.getInstance();
        ch.init(this);

        uid = SpUtil.getInt(this,"uid");
    }

    /**
     * Matches are exact and case-sensitive, so "MP4" or an empty string gets the generic icon.
     */
    public static int getFileType(String ext){
        if(ext.equals("mp4")) return R.mipmap.ico_type_mp4;
        if(ext.equals("chm")) return R.mipmap.ico_type_chm;
        if(ext.equals("xls") || ext.equals("xlsx")) return R.mipmap.ico_type_excel;
        if(ext.equals("ppt") || ext.equals("pptx")) return R.mipmap.ico_type_ppt;
        if(ext.equals("pdf")) return R.mipmap.ico_type_pdf;
        if(ext.equals("txt")) return R.mipmap.ico_type_txt;
        if(ext.equals("doc") || ext.equals("docx")) return R.mipmap.ico_type_word;
        return R.mipmap.ico_type_no;
    }

    /**
     * Reads the whole file into one string and parses it. A missing, empty or unparsable file
     * yields an empty object, so callers can look up keys without a null check.
     */
    public static JSONObject getFileDic(){
        File file = new File(fileDicPath);

        JSONObject json = new JSONObject();
        if (file.exists()) {
            try {
                FileInputStream fin = new FileInputStream(file);
                int length = fin.available();

                byte[] buffer = new byte[length];
                fin.read(buffer);
                String res = new String(buffer);
                fin.close();

                if(! res.isEmpty())
                    json = new JSONObject(res);
            }

            catch (FileNotFoundException e) {
            }

            catch (IOException e) {
            }
            catch (JSONException e) {
            }
        }

        return json;
    }

    /**
     * Overwrites file.dic with the object's text on each call; any exception is caught and
     * dropped, so the caller gets no signal.
     */
    public static void saveFileDic(JSONObject json){
        String res = json.toString();
        try (FileOutputStream fout = new FileOutputStream(fileDicPath)) {
            byte [] bytes = res.getBytes();
            fout.write(bytes);
        }
        catch (Exception e) {
        }
    }
}
