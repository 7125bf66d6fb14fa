package com.tencent.intoo.media_edc_tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** F8 remuxer: audio and video sources muxed into one file, with progress through the native callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Mp4RemuxerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void muxesTheSourcesAndReportsProgress() throws Exception {
        File audio = folder.newFile("a.m4a");
        File video = folder.newFile("v.mp4");
        Files.write(audio.toPath(), new byte[]{1, 2});
        Files.write(video.toPath(), new byte[]{3});
        File output = new File(folder.getRoot(), "out.mp4");

        List<Integer> progress = new ArrayList<>();
        Mp4Remuxer remuxer = new Mp4Remuxer();
        remuxer.setProgressListener(progress::add, 5);
        remuxer.enforceRepack(true);
        assertEquals(0, remuxer.addSource(audio.getPath()));
        assertEquals(0, remuxer.addSource(video.getPath()));
        assertEquals(0, remuxer.muxTo(output.getPath()));
        remuxer.release();

        assertEquals(List.of(50, 100), progress);
        assertEquals(3, output.length());
        assertTrue(remuxer.isReleased());
    }

    @Test
    public void aMissingSourceFails() {
        Mp4Remuxer remuxer = new Mp4Remuxer();
        assertTrue(remuxer.addSource(new File(folder.getRoot(), "none.mp4").getPath()) != 0);
        assertTrue(remuxer.muxTo(new File(folder.getRoot(), "out.mp4").getPath()) != 0);
    }
}
