/*
 * Shows one file passed in as a JSON intent extra, then opens it from local offline storage,
 * downloading it first when no local copy exists. onCreate parses the extra into fileInfoEntity,
 * which onClick, open and download all read; the local path is built from offlinePath, the file id
 * and the text after the last dot in the url. Download progress, completion and failure arrive
 * through httpProgressOnNextListener and are posted as messages to mHandler. mHandler updates the
 * progress bar and, on completion, calls open. Opening a non-video file with a supported extension
 * also posts a viewing record when a user id above zero is stored.
 */
package com.allavan.rtyy;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allavan.rtyy.Entity.FileInfoEntity;
import com.allavan.rtyy.Entity.RecordInfoEntity;
import com.allavan.rtyy.tool.RecordApi;
import com.allavan.rtyy.tool.SpUtil;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.download.DownInfo;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.download.DownState;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.download.HttpDownManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpDownOnNextListener;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class FileActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Set in onCreate from the intent extra; onClick, open and download dereference it, so they
     * rely on onCreate having parsed it.
     */
    FileInfoEntity fileInfoEntity = null;
    /**
     * Built by open just before record() is called, and record() sends whatever this field holds.
     */
    RecordInfoEntity recordInfoEntity = null;
    private HttpDownManager manager;
    /**
     * Receives the server reply to the record request and ignores it, so the reply has no effect
     * on this screen.
     */
    HttpOnNextListener recordOnNextListener = new HttpOnNextListener<String>() {
        @Override
        public void onNext(String record) {
        }
    };
    @Override
    public void onClick(View view) {
        // No dot in the url means no extension can be derived, so nothing is opened or downloaded.
        if(view.getId() == R.id.btnOtherOpen){
            int extPos = fileInfoEntity.url.lastIndexOf(".");
            if (extPos == -1){
                Toast.makeText(this,"不支持的文件",Toast.LENGTH_SHORT).show();
            }else {
                String ext = fileInfoEntity.url.substring(extPos + 1);
                // For example, id 42 and url "docs/a.pdf" give ext "pdf" and the path offlinePath
                // + "42.pdf", which is the same path download() writes to.
                String offlinePath = MyApplication.offlinePath + fileInfoEntity.id + "." + ext;
                File file = new File(offlinePath);
                // An existing file is treated as a complete copy; its size and contents are not
                // checked.
                if (file.exists()) {
                    this.open();
                }else {
                    this.download();
                }
            }
        }else if(view.getId() == R.id.btnBack) {
            onBackPressed();
        }
    }
    private void open() {
        int extPos = fileInfoEntity.url.lastIndexOf(".");
        String ext = fileInfoEntity.url.substring(extPos + 1);
        // Videos are handed to VideoActivity with the same id, name and url JSON this activity
        // received, with no local-file check and no record.
        if(ext.equals("mp4")){
            try{
                JSONObject fileJson = new JSONObject();
                fileJson.put("id", fileInfoEntity.id);
                fileJson.put("name", fileInfoEntity.name);
                fileJson.put("url", fileInfoEntity.url);
                Intent intent2 = new Intent(this, VideoActivity.class);
                intent2.putExtra("file", fileJson.toString());
                this.startActivity(intent2);

            }catch (JSONException e){
                Toast.makeText(this, "打开文件失败", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        String offlinePath = MyApplication.offlinePath + fileInfoEntity.id + "." + ext;
        File file = new File(offlinePath);
        Intent intent = new Intent("android.intent.action.VIEW");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        Uri data = Uri.fromFile(file);
        // Only these extensions map to a MIME type; any other extension shows a toast and returns
        // before a record is sent or an activity is started.
        if (ext.equals("pdf")) {
            intent.setDataAndType(data, "application/pdf");
        } else if (ext.equals("txt")) {
            intent.setDataAndType(data, "text/plain");
        } else if (ext.equals("chm")) {
            intent.setDataAndType(data, "application/x-chm");
        } else if (ext.equals("doc") || ext.equals("docx")) {
            intent.setDataAndType(data, "application/msword");
        } else if (ext.equals("xls") || ext.equals("xlsx")) {
            intent.setDataAndType(data, "application/vnd.ms-excel");
        } else if (ext.equals("ppt") || ext.equals("pptx")) {
            intent.setDataAndType(data, "application/vnd.ms-powerpoint");
        }else {
            Toast.makeText(this,"不支持的文件",Toast.LENGTH_SHORT).show();
            return;
        }
        // The record is filled and sent only for a uid above zero. All times are in seconds.
        int uid = SpUtil.getInt(this, "uid");
        if (uid > 0) {
            recordInfoEntity = new RecordInfoEntity();
            recordInfoEntity.uid = uid;
            recordInfoEntity.accessoryId = fileInfoEntity.id;
            recordInfoEntity.materialType = 1;
            recordInfoEntity.initTime = System.currentTimeMillis() / 1000L;
            recordInfoEntity.lastStartTime = System.currentTimeMillis() / 1000L;
            recordInfoEntity.lastEndTime = System.currentTimeMillis() / 1000L;
            recordInfoEntity.time = 0;
            recordInfoEntity.durationEnd = 0;
            recordInfoEntity.duration = 0;
            recordInfoEntity.currentStartTime = 0;
            recordInfoEntity.singleTime = 0;
            recordInfoEntity.lastTime = 0;
            // The record request is issued before the viewer starts, and its reply is not awaited.
            this.record();
        }
        this.startActivity(intent);
    }
    /**
     * Sends recordInfoEntity through the shared HttpManager with recordOnNextListener as the
     * callback, so the field must be set first.
     */
    public void record(){
        RecordApi postEntity = new RecordApi<>(recordOnNextListener, this);
        postEntity.setRecord(recordInfoEntity);
        HttpManager manager = HttpManager.getInstance();
        manager.doHttpDeal(postEntity);
    }
    /**
     * Message codes posted by the download listener and handled in mHandler.
     */
    private static final int DOWNLOAD = 1;//下载中
    private static final int DOWNLOAD_FINISH = 2;//下载完成
    private static final int DOWNLOAD_CANCEL = 3;//下载失败
    private void download(){
        String downPath;
        // Absolute urls are downloaded as given; anything else is taken as relative to
        // MyApplication.imageUrl.
        if (fileInfoEntity.url.startsWith("http")){
            downPath = fileInfoEntity.url;
        }else {
            downPath = MyApplication.imageUrl + fileInfoEntity.url;
        }
        DownInfo downInfo = new DownInfo(downPath);
        // Yields a download id from 100000 to 999999; for example, a random value of 0.5 gives
        // (4.5 + 1) * 100000 = 550000.
        int num = (int)((Math.random() * 9 + 1) * 100000);
        downInfo.setId(num);
        downInfo.setState(DownState.START);
        int extPos = fileInfoEntity.url.lastIndexOf(".");
        String ext = fileInfoEntity.url.substring(extPos+1);
        String offlinePath = MyApplication.offlinePath + fileInfoEntity.id +"."+ ext;
        File outputFile = new File(offlinePath);
        // A leftover file at the target path is removed so the download starts from an empty file.
        if (outputFile.exists()) {
            outputFile.delete();
        }
        downInfo.setSavePath(outputFile.getAbsolutePath());
        downInfo.setListener(httpProgressOnNextListener);
        manager.startDown(downInfo);
        // The open button stays hidden until mHandler receives DOWNLOAD_FINISH or DOWNLOAD_CANCEL,
        // so a second download cannot be started from it meanwhile.
        this.mDownProgress.setVisibility(View.VISIBLE);
        this.mOtherOpen.setVisibility(View.GONE);
        // Adds the id-to-name entry to the persisted file dictionary as soon as the download
        // starts, not when it finishes; a JSONException skips the save.
        JSONObject fileDic = MyApplication.getFileDic();
        try{
            fileDic.put(fileInfoEntity.id.toString(), fileInfoEntity.name);
            MyApplication.saveFileDic(fileDic);
        }catch (JSONException e){}
    }
    /**
     * These callbacks do no UI work themselves; each event that matters is forwarded to mHandler
     * as a message.
     */
    HttpDownOnNextListener<DownInfo> httpProgressOnNextListener = new HttpDownOnNextListener<DownInfo>() {
        @Override
        public void onNext(DownInfo downInfo) {
            Log.i("Download", "开始下载");
        }
        @Override
        public void onStart() {
            Log.i("Download", "开始下载");
        }
        @Override
        public void onComplete() {
            Log.i("Download", "下载完成");
            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
        }
        @Override
        public void updateProgress(long readLength, long countLength) {
            // Percent done is bytes read over the total: 512 of 2048 bytes gives 0.25 * 100 = 25.
            // The float cast keeps the division from truncating to 0.
            progress = (int) ((readLength/(float)countLength)*100);
            mHandler.sendEmptyMessage(DOWNLOAD);
        }
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            mHandler.sendEmptyMessage(DOWNLOAD_CANCEL);
        }
    };
    @BindView(R.id.pbDownProgress)
    ProgressBar mDownProgress;
    @BindView(R.id.tvFileName)
    TextView mFileName;
    @BindView(R.id.imageView)
    ImageView mFileType;
    @BindView(R.id.btnBack)
    ImageButton mBack;
    @BindView(R.id.btnOtherOpen)
    Button mOtherOpen;
    private int progress;//记录进度条数量
    /**
     * Created during activity construction, so it is bound to the main thread's Looper, and its
     * handling of download messages runs on the UI thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case DOWNLOAD:
                    mDownProgress.setProgress(progress);
                    break;
                case DOWNLOAD_FINISH:
                    mDownProgress.setVisibility(View.GONE);
                    mOtherOpen.setVisibility(View.VISIBLE);
                    // Re-enters open() so the file is shown straight after the download, as if the
                    // button had been pressed again.
                    open();
                    break;
                case DOWNLOAD_CANCEL:
                    mDownProgress.setVisibility(View.GONE);
                    mOtherOpen.setVisibility(View.VISIBLE);
                    Toast.makeText(FileActivity.this, "下载出错", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);
        ButterKnife.bind(this);
        mBack.setOnClickListener(this);
        mOtherOpen.setOnClickListener(this);
        manager = HttpDownManager.getInstance();
        String file = getIntent().getStringExtra("file");
        try{
            JSONObject fileInfo = new JSONObject(file);
            this.fileInfoEntity = new FileInfoEntity();
            this.fileInfoEntity.id = fileInfo.getInt("id");
            this.fileInfoEntity.name = fileInfo.getString("name");
            this.fileInfoEntity.url = fileInfo.getString("url");
            // With no dot in the url, extPos is -1 and substring(0) makes ext the whole url.
            int extPos = this.fileInfoEntity.url.lastIndexOf(".");
            this.fileInfoEntity.ext = this.fileInfoEntity.url.substring(extPos+1);
            this.mFileName.setText(this.fileInfoEntity.name);
            this.mFileType.setImageResource(MyApplication.getFileType(this.fileInfoEntity.ext));
        }catch (JSONException e){
            Toast.makeText(this, "文件信息有误", Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }
}
