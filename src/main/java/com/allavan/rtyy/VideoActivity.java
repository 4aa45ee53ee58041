/*
 * Plays a downloaded video full screen in landscape and reports viewing progress to the server.
 * onCreate parses the file JSON from the intent, asks the server for the saved record and wires
 * the player listeners; when the record arrives, the local file is loaded and resumed at the
 * stored position. Once the player is prepared, a one-second timer keeps sending the current
 * position and watched time while playback runs. The pause and start listeners split watching into
 * sessions, completion sends a final record, and onStop and onDestroy stop the timer.
 */
package com.allavan.rtyy;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allavan.rtyy.Entity.FileInfoEntity;
import com.allavan.rtyy.Entity.RecordEntity;
import com.allavan.rtyy.Entity.RecordInfoEntity;
import com.allavan.rtyy.tool.GetRecordApi;
import com.allavan.rtyy.tool.MyVideoView;
import com.allavan.rtyy.tool.RecordApi;
import com.allavan.rtyy.tool.SpUtil;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends AppCompatActivity {
    @BindView(R.id.surface)
    MyVideoView mVideoView;

    FileInfoEntity fileInfoEntity = null;
    RecordInfoEntity recordInfoEntity = null;

    private boolean isPause = true;
    /**
     * Set by the play listener on start and cleared on pause or completion; the timer thread sends
     * records only while it is true.
     */
    private boolean recording = false;

    /**
     * Playback position in milliseconds saved in onPause; zero means there is nothing to restore.
     */
    int mPlayingPos = 0;

    private Timer recordTimer;
    private TimerTask recordTask;

    private RecordEntity recordEntity = null;

    HttpOnNextListener getRecordOnNextListener =new HttpOnNextListener<RecordEntity>() {
        @Override
        public void onNext(RecordEntity o) {
            // Playback starts only from this callback, so the video does not load until the server
            // answers.
            recordEntity = o;

            int endIndex = fileInfoEntity.url.lastIndexOf(".");
            String ext = fileInfoEntity.url.substring(endIndex + 1);
            // The path is rebuilt from the offline folder, the id and the url's extension; for a
            // url ending in 42.mp4 it is offlinePath plus 42.mp4.
            String path = MyApplication.offlinePath + fileInfoEntity.id + "." + ext;
            mVideoView.setVideoPath(path);

            // current_time is in seconds, hence the times 1000 for seekTo; a value of 75 seeks to
            // 75000 ms.
            if(o.current_time > 0) {
                recordInfoEntity.currentStartTime = o.current_time;
                mVideoView.seekTo(o.current_time * 1000);
            }

            mVideoView.start();
        }
    };

    /**
     * The server's reply to a progress report is ignored.
     */
    HttpOnNextListener recordOnNextListener =new HttpOnNextListener<String>() {
        @Override
        public void onNext(String o) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);    //切为横屏模式

        ButterKnife.bind(this);

        String jsonStr = getIntent().getStringExtra("file");
        try {
            JSONObject json = new JSONObject(jsonStr);
            fileInfoEntity = new FileInfoEntity();
            fileInfoEntity.id = json.getInt("id");
            fileInfoEntity.name = json.getString("name");
            fileInfoEntity.url = json.getString("url");

            // The record request starts here, before the listeners below are attached; playback
            // waits for its reply.
            getRecord(fileInfoEntity.id);

            final int uid = SpUtil.getInt(this,"uid");
            // All times in this record are in whole seconds. The players' listeners keep it for a
            // logged-out user too; record() sends it only for a uid above zero.
            recordInfoEntity = new RecordInfoEntity();
            if(uid > 0){

                recordInfoEntity.uid = uid;
                recordInfoEntity.accessoryId = fileInfoEntity.id;
                recordInfoEntity.materialType = 2;
                recordInfoEntity.initTime = System.currentTimeMillis() / 1000;
                // The first session is counted from opening the screen, not from the first frame.
                recordInfoEntity.lastStartTime = recordInfoEntity.initTime;
                recordInfoEntity.lastEndTime = 0;
                recordInfoEntity.currentStartTime = 0;
                recordInfoEntity.time = 0;
                recordInfoEntity.singleTime = 0;
                recordInfoEntity.lastTime = 0;
            }

            MediaController mController = new MediaController(VideoActivity.this);
            mVideoView.setMediaController(mController);

            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer arg0) {
                    startRecordTimer();

                    // durationEnd is the last reported position in seconds, set by the timer or by
                    // completion; when set, playback resumes there.
                    if(recordInfoEntity.durationEnd > 0){
                        mVideoView.seekTo(recordInfoEntity.durationEnd * 1000);
                        mVideoView.start();
                    } else {
                        mVideoView.start();
                    }
                }
            });

            mVideoView.setPlayListener(new MyVideoView.PlayListener() {
                @Override
                public void onPause() {
                    // Closes the current session. With lastTime 30, a start at second 100 and a
                    // pause at second 112, singleTime is 12, and time and lastTime both become 42.
                    recordInfoEntity.lastEndTime = System.currentTimeMillis() / 1000;

                    recordInfoEntity.singleTime = (int)(recordInfoEntity.lastEndTime - recordInfoEntity.lastStartTime);
                    recordInfoEntity.time = recordInfoEntity.lastTime + recordInfoEntity.singleTime;
                    recordInfoEntity.lastTime = recordInfoEntity.time;

                    recording = false;
                }

                @Override
                public void onStart() {
                    // Opens a new session; lastTime keeps the total of the earlier sessions.
                    recordInfoEntity.lastStartTime = System.currentTimeMillis() / 1000;

                    recordInfoEntity.singleTime = 0;
                    recording = true;
                }
            });

            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    recordInfoEntity.lastEndTime = System.currentTimeMillis() / 1000;

                    // At the end the position is set to the full length, so the final report marks
                    // the whole video as reached.
                    recordInfoEntity.durationEnd = mVideoView.getDuration() / 1000;
                    recordInfoEntity.duration = mVideoView.getDuration() / 1000;
                    recordInfoEntity.singleTime = (int)(recordInfoEntity.lastEndTime - recordInfoEntity.lastStartTime);
                    recordInfoEntity.time = recordInfoEntity.lastTime + recordInfoEntity.singleTime;
                    recordInfoEntity.lastTime = recordInfoEntity.time;

                    recording = false;

                    record();
                }
            });
        }catch (JSONException e){
            // If the file JSON can't be parsed, a message is shown and the screen closes.
            Toast.makeText(this,"文件信息有误",Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Asks the server for the saved record of this user and file; the reply goes to
     * getRecordOnNextListener.
     */
    public void getRecord(int accessoryId){
        int uid = SpUtil.getInt(this,"uid");

        GetRecordApi postEntity = new GetRecordApi<RecordEntity>(getRecordOnNextListener, VideoActivity.this);
        postEntity.setUid(uid);
        postEntity.setAccessoryId(accessoryId);

        HttpManager manager = HttpManager.getInstance();
        manager.doHttpDeal(postEntity);
    }

    /**
     * Sends recordInfoEntity as it stands at that moment; called from the timer thread each second
     * and once on completion.
     */
    public void record(){
        if (recordInfoEntity.uid <= 0)
            return;
        RecordApi recordApi = new RecordApi<String>(recordOnNextListener, VideoActivity.this);
        recordApi.setRecord(recordInfoEntity);

        HttpManager manager = HttpManager.getInstance();
        manager.doHttpDeal(recordApi);
    }

    /**
     * Reuses the timer and task if they exist, otherwise creates them, then schedules the task
     * every second after a one-second delay.
     */
    private void startRecordTimer(){
        if (recordTimer == null)
            recordTimer = new Timer();
        if (recordTask == null) {
            recordTask = new TimerTask() {

                @Override
                public void run() {
                    // Runs on the timer's own thread; between sessions the task keeps firing but
                    // sends nothing.
                    if(recording){
                        recordInfoEntity.durationEnd = mVideoView.getCurrentPosition() / 1000;
                        recordInfoEntity.duration = mVideoView.getDuration() / 1000;
                        long time = System.currentTimeMillis() / 1000;
                        // Time in the running session so far, added to lastTime without updating
                        // it, so the pause listener still adds the full session only once.
                        int singleTime = (int)(time - recordInfoEntity.lastStartTime);
                        recordInfoEntity.singleTime = singleTime;
                        recordInfoEntity.time = recordInfoEntity.lastTime + recordInfoEntity.singleTime;
                        record();
                    }
                }

            };
        }
        if (recordTimer != null && recordTask != null)
            recordTimer.schedule(recordTask, 1000, 1000);  //延时后开始，间隔
    }

    /**
     * Both are set to null because a cancelled Timer or TimerTask can't be scheduled again; the
     * next startRecordTimer builds fresh ones.
     */
    private void stopRecordTimer(){
        if(recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        if(recordTask != null) {
            recordTask.cancel();
            recordTask = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Restores the position saved in onPause, then clears it so a later resume does not jump
        // back.
        if(mPlayingPos > 0){
            mVideoView.start();
            mVideoView.seekTo(mPlayingPos);
            mPlayingPos = 0;
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Read before stopPlayback, which ends the current playback.
        mPlayingPos = mVideoView.getCurrentPosition();
        mVideoView.stopPlayback();

        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopRecordTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRecordTimer();
    }
}
