package com.bratetix.commonapp.module.versioncheck;

import java.io.Serializable;

/**
 * Carries no data; posting it asks AppService to offer an already downloaded update apk.
 */
public class FindLocalApkStatus implements Serializable {
}
