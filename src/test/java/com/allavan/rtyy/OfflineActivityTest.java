/*
 * Starts every test with two files already in the offline folder and uid 7 logged in, then checks
 * the offline list. The list shows names and sizes, opens each file by its type, and in edit mode
 * selects, deselects, deletes or cancels.
 */
package com.allavan.rtyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class OfflineActivityTest extends SessionTest {
    private File pdf;
    private File video;

    @Before
    public void downloaded() throws Exception {
        pdf = write(new File(MyApplication.offlinePath), "3.pdf", "0123456789");
        video = write(new File(MyApplication.offlinePath), "5.mp4", "video");
        // Only id 3 has a name in file.dic, so the video is listed under its file name, 5.mp4.
        MyApplication.saveFileDic(new JSONObject().put("3", "Notes"));
        session.open(folder.getRoot(), true);
        session.step("login 7");
    }

    /**
     * The row index of a file: the list keeps the folder's order.
     */
    private int row(String screen, String name) {
        // Whichever of the two names appears first in the screen text is row 0, and the other is
        // row 1.
        return screen.indexOf(name) < screen.indexOf(name.equals("Notes") ? "5.mp4" : "Notes") ? 0 : 1;
    }

    @Test
    public void listShowsNamesAndSizesAndOpensByType() throws Exception {
        String screen = session.step("offline");
        // The 10-byte pdf shows as 10.0B and the 5-byte video as 5.0B.
        assertTrue(screen, screen.contains("Notes 10.0B") && screen.contains("5.mp4 5.0B"));
        assertTrue(session.step("click llItem " + row(screen, "Notes")).contains("[FileActivity] Notes 打开"));
        session.step("back");
        assertTrue(session.step("click llItem " + row(screen, "5.mp4")).contains("[VideoActivity]"));
    }

    @Test
    public void editModeSelectsAndDeletes() throws Exception {
        String screen = session.step("offline");
        assertTrue(session.step("click btnEdit").contains("取消 [ ]"));
        String all = session.step("click btnAllSelect");
        assertTrue(all, all.contains("[x]") && !all.contains("[ ]") && all.contains("全不选 删除"));
        assertFalse(session.step("click btnAllNoSelect").contains("[x]"));
        // After deselecting all, this check box leaves only the pdf selected.
        session.step("click cbSelect " + row(screen, "Notes"));
        String after = session.step("click btnDelete");
        // Deleting removes only the selected pdf and leaves edit mode, with just the video listed.
        assertEquals("> click btnDelete\n[OfflineActivity] 编辑 5.mp4 5.0B\n", after);
        assertFalse(pdf.exists());
        assertTrue(video.exists());

        session.step("click btnEdit");
        session.step("click btnAllSelect");
        // Cancel leaves edit mode without deleting the selection, and the next edit starts again
        // with the select-all label.
        assertEquals("> click btnCancel\n[OfflineActivity] 编辑 5.mp4 5.0B\n", session.step("click btnCancel"));
        assertTrue(session.step("click btnEdit").contains("全选 删除"));
    }
}
