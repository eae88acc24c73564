/*
 * Fixed paths of the temp and project folders under the app's internal files directory.
 */
package com.changpeng.enhancefox.util;

import com.changpeng.enhancefox.MyApplication;

public class PathUtil {
    public static final String tempDir = MyApplication.context.getFilesDir() + "/temp";
    public static final String projectDir = MyApplication.context.getFilesDir() + "/projects";
}
