package com.alnenia.thirder.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilTest {

    @Test
    public void newFileStartsEmptyAndIsSharedThroughTheFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = FileUtil.getFile("moment_photo.jpg", app, true);
        java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3});
        assertEquals(0, FileUtil.getFile("moment_photo.jpg", app, true).length());

        Uri uri = FileUtil.getFileUri("moment_photo.jpg", app, false, true);
        assertEquals("content", uri.getScheme());
        assertEquals("com.alnenia.thirder.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("moment_photo.jpg"));
    }
}
