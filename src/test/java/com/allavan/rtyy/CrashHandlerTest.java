package com.allavan.rtyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.allavan.rtyy.tool.CrashHandler;

import java.io.File;

import org.junit.Test;

/**
 * Checks that opening a session installs CrashHandler, and that a crash is both written to a log
 * file and passed to the previous handler.
 */
public class CrashHandlerTest extends SessionTest {
    @Test
    public void anUncaughtExceptionIsWrittenToTheCrashFolderThenHandedOn() throws Exception {
        session.open(folder.getRoot(), true);
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        Throwable[] handedOn = new Throwable[1];
        // A recording handler is installed first, and init is called again so that CrashHandler
        // captures it as the handler to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
        CrashHandler.getInstance().init(session.app);
        RuntimeException crash = new RuntimeException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, handedOn[0]);
        File[] logs = new File(MyApplication.crashPath).listFiles();
        // Exactly one log file is expected for the one crash sent through the handler.
        assertEquals(1, logs.length);
        assertTrue(read(logs[0]).contains("java.lang.RuntimeException: boom"));
    }
}
