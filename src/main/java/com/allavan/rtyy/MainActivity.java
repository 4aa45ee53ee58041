/*
 * Hosts the app's web page in a WebView and acts as the native side of its JavaScript bridge:
 * Android2Js, registered under the name "android", forwards page calls to the public methods here.
 * setUid writes the login state to two places, SharedPreferences and MyApplication.uid.
 * Offline-file downloads and app updates both go through startDown, which posts its completion
 * Runnable to the main thread. offlineFile gives download and getOffline the same target path, so
 * a finished download is later reported as present. The storage folders are made only once the
 * permission dispatcher lets generatePath run.
 */
package com.allavan.rtyy;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.Toast;

import com.allavan.rtyy.tool.Android2Js;
import com.allavan.rtyy.tool.SpUtil;
import com.allavan.rtyy.tool.VersionApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.download.DownInfo;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.download.DownState;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.download.HttpDownManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpDownOnNextListener;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the web page at serverUrl plus the intent's "url" extra. The page calls the methods below
 * through Android2Js on the WebView's own thread, so UI work goes through runOnUiThread.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Set in onCreate before the first loadPage; onNewIntent relies on it already being set.
     */
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mWebView = findViewById(R.id.webView);
        // JavaScript and the bridge are both set up before loadUrl, so the first page load already
        // sees the "android" object.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new Android2Js(this), "android");
        loadPage(getIntent());
        // generatePath is called at once when the storage permission is already held. Otherwise it
        // runs only after a grant arrives through onRequestPermissionsResult, and on a denial the
        // folders are not created.
        MainActivityPermissionsDispatcher.generatePathWithPermissionCheck(this);
    }

    /**
     * A notification reaches an open MainActivity here (CLEAR_TOP with SINGLE_TOP).
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadPage(intent);
    }

    private void loadPage(Intent intent) {
        // The extra is appended unchanged, and a missing extra loads the server root. For example,
        // "/notice/index.html" becomes serverUrl + "/notice/index.html".
        String url = intent.getStringExtra("url");
        mWebView.loadUrl(MyApplication.serverUrl + (url == null ? "" : url));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is what lets the dispatcher call generatePath once the user grants the
        // permission.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void generatePath() {
        // mkdirs also creates missing parents. Its false result, when a folder already exists or
        // cannot be made, is ignored.
        new File(MyApplication.savePath).mkdirs();
        new File(MyApplication.offlinePath).mkdirs();
        new File(MyApplication.updatePath).mkdirs();
        new File(MyApplication.crashPath).mkdirs();
    }

    /**
     * A uid that is not a number changes nothing.
     */
    public void login(String uid) {
        try {
            // The stored preference and the in-memory copy change together, so after a restart the
            // running app and the saved value agree.
            setUid(Integer.parseInt(uid));
        } catch (NumberFormatException e) {
        }
    }

    public void logout() {
        // 0 is also what SpUtil.getInt returns for a key that was never set, so after logout the
        // state looks the same as never having logged in.
        setUid(0);
    }

    private void setUid(int uid) {
        SpUtil.putInt(this, "uid", uid);
        MyApplication.uid = uid;
    }

    public void showFile(String json) {
        Intent intent = new Intent(this, FileActivity.class);
        // The JSON is passed on as the raw string, unparsed, in the "file" extra.
        intent.putExtra("file", json);
        startActivity(intent);
    }

    public void offline() {
        startActivity(new Intent(this, OfflineActivity.class));
    }

    /**
     * The same path as FileActivity uses: offlinePath + "<id>.<ext>", the extension taken from the
     * url.
     */
    private static File offlineFile(JSONObject file) throws JSONException {
        // For example, {"id":3,"url":"/files/notes.pdf"} gives offlinePath + "3.pdf". If the url
        // has no dot, lastIndexOf returns -1 and the whole url becomes the extension. A missing id
        // or url throws JSONException to the caller.
        String url = file.getString("url");
        return new File(MyApplication.offlinePath + file.getInt("id") + "." + url.substring(url.lastIndexOf(".") + 1));
    }

    /**
     * Downloads the file object {"id","name","url"} into the offline folder, as FileActivity does,
     * and records its name in file.dic.
     */
    public void download(String json) {
        try {
            JSONObject file = new JSONObject(json);
            String url = file.getString("url");
            // A url starting with "http" (which includes https) is used as is; any other url gets
            // the imageUrl prefix. The path comes from offlineFile, so a bad id or url fails
            // before any download starts.
            startDown(url.startsWith("http") ? url : MyApplication.imageUrl + url, offlineFile(file), new Runnable() {
                @Override
                public void run() {
                    toast("下载完成");
                }
            });
            // The name is recorded as soon as the download has been started, not when it
            // completes. The key is the id in string form, so id 3 with name "Notes" gives "3" ->
            // "Notes".
            JSONObject fileDic = MyApplication.getFileDic();
            fileDic.put(String.valueOf(file.getInt("id")), file.getString("name"));
            MyApplication.saveFileDic(fileDic);
        } catch (JSONException e) {
            toast("文件信息有误");
        }
    }

    public String getOffline(String json) {
        try {
            // Returns the text "true" or "false" for the page. JSON that cannot be parsed counts
            // as not downloaded.
            return String.valueOf(offlineFile(new JSONObject(json)).exists());
        } catch (JSONException e) {
            return "false";
        }
    }

    public void playVideo(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url.startsWith("http") ? url : MyApplication.imageUrl + url), "video/*");
        startActivity(intent);
    }

    public String version() {
        try {
            // Returns the versionName of the installed package. The empty string is returned only
            // when the package lookup fails.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Asks the server for the newest version name; when it is another one, downloads the apk and
     * hands it to the installer.
     */
    public void checkVersion() {
        VersionApi versionApi = new VersionApi<String>(new HttpOnNextListener<String>() {
            @Override
            public void onNext(String newest) {
                // The comparison uses equals, so any difference from the installed name, older or
                // newer, triggers a download.
                if (!newest.equals(version())) {
                    // The apk always goes to the same file name in updatePath, so each update
                    // download reuses that path.
                    final File apk = new File(MyApplication.updatePath + "rtyy.apk");
                    startDown(MyApplication.serverUrl + "/update/rtyy.apk", apk, new Runnable() {
                        @Override
                        public void run() {
                            install(apk);
                        }
                    });
                }
            }
        }, this);
        HttpManager.getInstance().doHttpDeal(versionApi);
    }

    private void install(File apk) {
        // A file:// uri may leave the app only with the VM policy cleared, as in FileActivity.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Downloads url into file; done runs on the main thread once it is complete.
     */
    private void startDown(String url, File file, final Runnable done) {
        // The DownInfo starts in the START state and carries the absolute target path that the
        // download manager writes to.
        DownInfo downInfo = new DownInfo(url);
        downInfo.setState(DownState.START);
        downInfo.setSavePath(file.getAbsolutePath());
        downInfo.setListener(new HttpDownOnNextListener<DownInfo>() {
            @Override
            public void onNext(DownInfo info) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
                // done is posted with runOnUiThread so that it runs on the main thread, as the
                // method's contract states.
                runOnUiThread(done);
            }

            @Override
            public void updateProgress(long readLength, long countLength) {
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // toast posts itself to the main thread, so it can be called from this callback.
                toast("下载失败");
            }
        });
        HttpDownManager.getInstance().startDown(downInfo);
    }

    private void toast(final String text) {
        // Bridge calls and download callbacks can arrive off the main thread, so the Toast is
        // always created and shown on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
