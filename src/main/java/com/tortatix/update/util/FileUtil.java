/*
 * Computes a file's MD5 as lowercase hex by streaming the file through a MessageDigest and
 * formatting the digest with Md5Util.toHex.
 */
package com.tortatix.update.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {

    /**
     * 计算文件的MD5值
     * 
     * @param filePath
     * @return 小写十六进制MD5，读取失败返回null
     */
    public static String md5sum(String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reading 8 KB at a time keeps memory flat for large files, and each update takes only
            // the len bytes actually read.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return Md5Util.toHex(digest.digest());
        } catch (IOException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        } finally {
            // in is null when FileInputStream failed, for example on a missing path, and a failure
            // to close is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
