package lib.util;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;

/**
 * 解压（可带密码的）zip 文件，礼物资源包用它。
 */
public class ZipUtil {

    /**
     * 把 zip 全部解压到 dir；包加密时用 password。成功为 true。
     */
    public static boolean unzip(File zip, String dir, String password) {
        try {
            ZipFile zipFile = new ZipFile(zip);
            if (!zipFile.isValidZipFile()) {
                return false;
            }
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(password);
            }
            zipFile.extractAll(dir);
            return true;
        } catch (ZipException e) {
            return false;
        }
    }
}
