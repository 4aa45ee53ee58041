/*
 * Drives FileActivity through the session, where each step returns a transcript that begins with
 * "> command" and lists what appeared. fileInfo builds the same JSON the page would pass to
 * showFile. The tests cover the icon chosen from the extension, downloading then opening with
 * progress and a server record, refusing unknown types and missing files, and handing a video to
 * VideoActivity.
 */
package com.allavan.rtyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.util.Map;

import org.junit.Test;

public class FileActivityTest extends SessionTest {
    private String fileInfo(int id, String url) throws Exception {
        // Only id and url vary; the name is always Notes, which the screen then shows in its
        // header line.
        return session.step("fileInfo {\"id\":" + id + ",\"name\":\"Notes\",\"url\":\"" + url + "\"}");
    }

    @Test
    public void fileInfoShowsTheFileOrClosesOnABadExtra() throws Exception {
        session.open(folder.getRoot(), true);
        assertTrue(fileInfo(3, "/files/notes.pdf").startsWith("> fileInfo {\"id\":3,\"name\":\"Notes\",\"url\":\"/files/notes.pdf\"}\n[FileActivity] Notes 打开\n"));
        ImageView icon = session.front().findViewById(R.id.imageView);
        assertEquals(R.mipmap.ico_type_pdf, shadowOf(icon.getDrawable()).getCreatedFromResId());
        session.step("click btnBack");

        // Without url and name the extra is rejected, and MainActivity is shown again with the
        // error toast.
        String out = session.step("fileInfo {\"id\":3}");
        assertTrue(out, out.contains("[MainActivity]") && out.contains("toast: 文件信息有误"));
    }

    @Test
    public void openDownloadsWithProgressThenOpensAndRecords() throws Exception {
        write(folder.getRoot(), "files/notes.pdf", "notes");
        session.open(folder.getRoot(), true);
        session.step("login 7");
        fileInfo(3, "/files/notes.pdf");
        String viewer = "intent: android.intent.action.VIEW application/pdf file://" + MyApplication.offlinePath + "3.pdf";
        assertTrue(session.step("click btnOtherOpen").contains(viewer));
        assertEquals(100, ((ProgressBar) session.front().findViewById(R.id.pbDownProgress)).getProgress());
        assertEquals("notes", read(new File(MyApplication.offlinePath + "3.pdf")));
        // Because of login 7, the server keeps the record under uid 7 and file id 3.
        Map<String, String> record = session.server.getRecord(7, 3);
        assertEquals("1", record.get("material_type"));

        // With the server copy removed, the second open can only succeed from the offline file
        // saved by the first one.
        new File(folder.getRoot(), "files/notes.pdf").delete();
        assertTrue(session.step("click btnOtherOpen").contains(viewer));
        assertTrue(session.step("click btnBack").contains("[MainActivity]"));
    }

    @Test
    public void openRefusesWhatItCannotShowOrFetch() throws Exception {
        write(folder.getRoot(), "files/notes.xyz", "notes");
        session.open(folder.getRoot(), true);
        // A url with no dot and a url with an unknown extension both end in the same refusal
        // toast.
        fileInfo(1, "/files/readme");
        assertTrue(session.step("click btnOtherOpen").contains("toast: 不支持的文件"));
        session.step("back");
        fileInfo(2, "/files/notes.xyz");
        assertTrue(session.step("click btnOtherOpen").contains("toast: 不支持的文件"));
        session.step("back");
        fileInfo(3, "/files/gone.pdf");
        // A file the server lacks gives the download-error toast while FileActivity stays in
        // front.
        assertTrue(session.step("click btnOtherOpen").endsWith("[FileActivity] Notes 打开\ntoast: 下载出错\n"));
    }

    @Test
    public void openSendsAVideoToVideoActivity() throws Exception {
        // The video is placed in the offline folder before the session opens.
        write(new File(MyApplication.offlinePath), "5.mp4", "video");
        session.open(folder.getRoot(), true);
        session.step("login 7");
        fileInfo(5, "/files/intro.mp4");
        assertTrue(session.step("click btnOtherOpen").contains("[VideoActivity]"));
    }
}
