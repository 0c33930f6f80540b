package com.bratetix.smack.provider;

import com.bratetix.smack.element.FileInfo;

import java.util.Map;

/**
 * Parses &lt;fileinfo&gt; in the filexml namespace.
 */
public class FileInfoProvider extends ChildTextProvider<FileInfo> {

    @Override
    protected FileInfo create(Map<String, String> values) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFilename(values.get("filename"));
        fileInfo.setType((int) toLong(values.get("type")));
        fileInfo.setTime(toLong(values.get("time")));
        return fileInfo;
    }
}
