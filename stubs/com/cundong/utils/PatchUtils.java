/*
 * Stand-in for com.cundong.utils.PatchUtils, a JNI build of bspatch that is not served and has no
 * JVM build. It applies the same bsdiff (BSDIFF40) patches by handing on to the served jbsdiff
 * library.
 */
package com.cundong.utils;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class PatchUtils {
    /**
     * Writes newPath from the file at oldPath and the bsdiff patch at patchPath. Returns 0 on
     * success and -1 when a file cannot be read or written or the patch is not a bsdiff patch.
     */
    public static int patch(String oldPath, String newPath, String patchPath) {
        try {
            byte[] old = Files.readAllBytes(new File(oldPath).toPath());
            byte[] patch = Files.readAllBytes(new File(patchPath).toPath());
            OutputStream out = new FileOutputStream(newPath);
            try {
                Patch.patch(old, patch, out);
            } finally {
                out.close();
            }
            return 0;
        } catch (IOException e) {
            return -1;
        } catch (Exception e) {
            // a malformed header or a broken compressed block
            return -1;
        }
    }
}
