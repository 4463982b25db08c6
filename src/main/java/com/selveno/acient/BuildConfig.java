package com.selveno.acient;

/**
 * 编译配置
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
