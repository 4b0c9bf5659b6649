package com.qualavex.livetv.testplayer.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The favourites and history files: shifted bytes plus a trailer, read back as written. */
    @Test
    public void obfuscatedFileDecodesToTheOriginalBytes() throws Exception {
        // Bytes run 0 to 255 and wrap, so every byte value appears several times.
        byte[] original = new byte[2500];
        for (int i = 0; i < original.length; i++) {
            original[i] = (byte) i;
        }
        File file = folder.newFile("his_tv");
        Files.write(file.toPath(), original);

        FileUtil.obfuscateFile(file.getPath(), "zwz");

        byte[] stored = Files.readAllBytes(file.toPath());
        assertEquals(original.length + 3, stored.length);
        assertFalse(stored[0] == original[0]);
        // original[255] is (byte) 255, that is -1, and is stored as 0, so the shift wraps around
        // the byte range.
        assertEquals(0, stored[255]);
        assertEquals("zwz", FileUtil.readLastBytes(file.getPath(), 3));

        // The decoded copy goes to the given path without the three trailer bytes, and that path
        // is returned.
        String out = FileUtil.decodeFile(file.getPath(), file.getPath() + ".tmp", 3);
        assertArrayEquals(original, Files.readAllBytes(new File(out).toPath()));
    }
}
