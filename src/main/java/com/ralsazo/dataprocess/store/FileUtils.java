/*
 * Returns true if the directory already exists or if mkdirs creates it along with its missing
 * parents.
 */
package com.ralsazo.dataprocess.store;

import java.io.File;

public class FileUtils {

    /**
     * 创建目录（含上级目录）
     */
    public static boolean createDirs(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }
}
