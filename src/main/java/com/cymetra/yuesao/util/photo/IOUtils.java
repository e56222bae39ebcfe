/*
 * Stream helper that copies one stream fully into another and closes both afterwards.
 */
package com.cymetra.yuesao.util.photo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流相关工具方法
 */
public class IOUtils {

    /**
     * Copies all of in to out, then closes both, since the caller keeps neither.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            // Data moves in 8 KB chunks, so any stream size works without loading it whole.
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 only at end of stream; a count of 0 simply loops again.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
        } finally {
            // The finally block closes both streams whether the copy finishes or throws.
            in.close();
            out.close();
        }
    }
}
