/*
 * Base for the session tests. JUnit builds a fresh instance, and so a fresh Session, for each test
 * method. Before each test, emptyStorage deletes the app's static save folder; after each test,
 * close shuts the session and its server. write and read handle the files the tests serve or
 * check.
 */
package com.allavan.rtyy;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test drives the app through a Session, with the app server stand-in serving a folder of
 * its own. The storage folders are static in MyApplication, so they are emptied before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SessionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Session session = new Session();

    @Before
    public void emptyStorage() throws IOException {
        // Nothing is done when the folder is absent, for example before the first test.
        Path save = new File(MyApplication.savePath).toPath();
        if (Files.exists(save)) {
            try (Stream<Path> paths = Files.walk(save)) {
                // Reverse order visits children before their folders, so each folder is empty by
                // the time it is deleted. The root goes too.
                paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
    }

    @After
    public void close() {
        // This requires open to have run in the test, since close stops the server that open
        // created.
        session.close();
    }

    /**
     * Writes a file under the given folder, making its parents.
     */
    static File write(File parent, String path, String content) throws IOException {
        File file = new File(parent, path);
        // The parent is never null here, because the path is resolved under parent.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
