/*
 * Wraps zip4j: checks that the file is a zip, sets the password only for encrypted archives, and
 * extracts every entry into dir. Any ZipException becomes false.
 */
package lib.util;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;

/**
 * Unzips (possibly password-protected) zip files; used for gift resource packs.
 */
public class ZipUtil {

    /**
     * Unzips everything into dir, with password when the pack is encrypted. true on success.
     */
    public static boolean unzip(File zip, String dir, String password) {
        try {
            ZipFile zipFile = new ZipFile(zip);
            // A missing or non-zip file stops here, before anything is extracted.
            if (!zipFile.isValidZipFile()) {
                return false;
            }
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(password);
            }
            // A wrong password surfaces as a ZipException here, so it also gives false.
            zipFile.extractAll(dir);
            return true;
        } catch (ZipException e) {
            return false;
        }
    }
}
