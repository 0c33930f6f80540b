package com.bratetix.smack.provider;

import com.bratetix.smack.element.FileInfo;

import java.util.Map;

/**
 * 解析 filexml 命名空间下的 &lt;fileinfo&gt;。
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
