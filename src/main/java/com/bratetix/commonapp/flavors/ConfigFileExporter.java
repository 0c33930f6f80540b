/*
 * Passes the parent directory and file name of PathConfig.AUTH_FILE_WHOSYOURDAD, with the
 * App.initStack() context, to FileUtil.copyAssetFile. Any IOException is swallowed, so a failed
 * copy goes unnoticed.
 */
package com.bratetix.commonapp.flavors;

import com.bratetix.commonapp.application.App;
import com.bratetix.commonbase.config.PathConfig;

import java.io.File;
import java.io.IOException;

import lib.util.FileUtil;

public class ConfigFileExporter {
    public static void exportConfigFile() {
        File file = new File(PathConfig.AUTH_FILE_WHOSYOURDAD);
        try {
            FileUtil.copyAssetFile(App.initStack(), file.getParent(), file.getName());
        } catch (IOException e) {
        }
    }
}
