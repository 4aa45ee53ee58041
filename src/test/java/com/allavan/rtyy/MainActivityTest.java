/*
 * Exercises MainActivity's bridge methods through session steps that stand for calls from the
 * page. The tests check the start-up page and bridge, folders that wait for the storage
 * permission, uid storage, version checks with installs, offline downloads and the video intent.
 * Files written under folder.getRoot() are what the local server returns.
 */
package com.allavan.rtyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.allavan.rtyy.tool.Android2Js;
import com.allavan.rtyy.tool.SpUtil;

import java.io.File;

import org.junit.Test;

public class MainActivityTest extends SessionTest {
    private static final String NOTES = "{\"id\":3,\"name\":\"Notes\",\"url\":\"/files/notes.pdf\"}";

    @Test
    public void startShowsThePageWithTheBridgeAndMakesTheFolders() throws Exception {
        assertEquals("[MainActivity] " + "http://127.0.0.1:", session.open(folder.getRoot(), true).substring(0, 32));
        WebView webView = session.main().findViewById(R.id.webView);
        assertEquals(session.server.getUrl(), webView.getUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(webView).getJavascriptInterface("android") instanceof Android2Js);
        for (String path : new String[]{MyApplication.offlinePath, MyApplication.updatePath, MyApplication.crashPath}) {
            assertTrue(path, new File(path).isDirectory());
        }
    }

    @Test
    public void foldersWaitForTheStoragePermission() throws Exception {
        // Opened with false, the permission is not granted up front, so folder creation waits for
        // the results fed in by hand below.
        session.open(folder.getRoot(), false);
        MainActivity main = session.main();
        int requestCode = shadowOf(main).getLastRequestedPermission().requestCode;
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        main.onRequestPermissionsResult(requestCode, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial, not even the base savePath has been created.
        assertFalse(new File(MyApplication.savePath).exists());
        main.onRequestPermissionsResult(requestCode, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(MyApplication.offlinePath).isDirectory());
    }

    @Test
    public void loginKeepsTheUidAndLogoutClearsIt() throws Exception {
        session.open(folder.getRoot(), true);
        session.step("login 7");
        assertEquals(7, SpUtil.getInt(session.app, "uid"));
        assertEquals(7, MyApplication.uid);
        // A uid that is not a number leaves the stored 7 in place.
        session.step("login seven");
        assertEquals(7, SpUtil.getInt(session.app, "uid"));
        session.step("logout");
        assertEquals(0, SpUtil.getInt(session.app, "uid"));
        assertEquals(0, MyApplication.uid);
    }

    @Test
    public void checkVersionInstallsOnlyAnotherVersion() throws Exception {
        // The server reports 1.0, the same as version(), so checkVersion must not send any
        // installer intent.
        write(folder.getRoot(), "update/version.json", "{\"status\":1,\"msg\":\"\",\"data\":\"1.0\"}");
        write(folder.getRoot(), "update/rtyy.apk", "new apk");
        session.open(folder.getRoot(), true);
        assertTrue(session.step("version").endsWith("result: 1.0\n"));
        assertFalse(session.step("checkVersion").contains("intent:"));

        write(folder.getRoot(), "update/version.json", "{\"status\":1,\"msg\":\"\",\"data\":\"1.1\"}");
        assertTrue(session.step("checkVersion").contains(
                "intent: android.intent.action.VIEW application/vnd.android.package-archive file://" + MyApplication.updatePath + "rtyy.apk"));
        assertEquals("new apk", read(new File(MyApplication.updatePath + "rtyy.apk")));
    }

    @Test
    public void downloadSavesTheFileAndItsName() throws Exception {
        write(folder.getRoot(), "files/notes.pdf", "notes");
        session.open(folder.getRoot(), true);
        assertTrue(session.step("getOffline " + NOTES).endsWith("result: false\n"));
        assertTrue(session.step("download " + NOTES).contains("toast: 下载完成"));
        assertEquals("notes", read(new File(MyApplication.offlinePath + "3.pdf")));
        assertEquals("Notes", MyApplication.getFileDic().getString("3"));
        assertTrue(session.step("getOffline " + NOTES).endsWith("result: true\n"));

        // A file the server lacks gives the failure toast, and no 4.pdf is left behind.
        assertTrue(session.step("download {\"id\":4,\"name\":\"Gone\",\"url\":\"/files/gone.pdf\"}").contains("toast: 下载失败"));
        assertFalse(new File(MyApplication.offlinePath + "4.pdf").exists());
    }

    @Test
    public void playVideoOpensTheSystemPlayer() throws Exception {
        session.open(folder.getRoot(), true);
        // A relative path gets the prefix, which here matches the server url, while an http url
        // passes unchanged.
        assertTrue(session.step("playVideo /videos/a.mp4").contains(
                "intent: android.intent.action.VIEW video/* " + session.server.getUrl() + "/videos/a.mp4"));
        assertTrue(session.step("playVideo http://cdn.example/b.mp4").contains("video/* http://cdn.example/b.mp4"));
    }
}
