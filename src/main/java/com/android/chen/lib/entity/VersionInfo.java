/*
 * Plain data holder for app update details and auction details; every field is public and mutable,
 * starts as false or null, and is read and written directly because the class has no methods.
 */
package com.android.chen.lib.entity;

public class VersionInfo {

    /**
     * 是否强制升级
     */
    public boolean forceup;
    /**
     * 旧版本
     */
    public String oldVer;
    /**
     * 新版本
     */
    public String newVer;
    /**
     * 下载地址
     */
    public String apkUrl;
    /**
     * 升级提示信息
     */
    public String updateMsg;
    /**
     * apk保存路径
     */
    public String savePath;
    public String downloadPath;
    public String artist;// 作者
    public String auctionHouseName;// 拍卖行名字
    public String province;//拍卖行所在省份
    public String auctionName;// 拍卖会名字
    public String auction_screen;

}
