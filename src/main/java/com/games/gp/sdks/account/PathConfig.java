/*
 * Holds static directory path strings, each nested under one root. init must be called first: it
 * chooses a root under external storage when Tools.hasSdCard reports a card, otherwise the package
 * data directory, and rebuilds the paths from it. Until then PATH_ROOT is null and the derived
 * paths hold values computed from it at class load.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.os.Environment;

public class PathConfig {

    public static final String DIR_ROOT        = ".joym";
    public static final String DIR_GAME_BOX_ROOT = "gamecenter";
    public static final String DIR_DOWNLOAD    = "download";
    public static final String DIR_AVATAR    = "avatar";
    public static final String DIR_DOWNLOAD_APP    = "app";
    public static final String DIR_ABCD_CACHE  = "abcd";

    public static String PATH_ROOT;
    public static String PATH_GAME_BOX_ROOT = PATH_ROOT+ "/"+DIR_GAME_BOX_ROOT;
    public static String PATH_DOWNLOAD    = PATH_GAME_BOX_ROOT + "/"+DIR_DOWNLOAD;
    public static String PATH_DOWNLOAD_APP    = PATH_DOWNLOAD + "/"+DIR_DOWNLOAD_APP;
    public static String PATH_ABCD_CACHE  = PATH_DOWNLOAD + "/"+DIR_ABCD_CACHE;
    public static String PATH_AVATAR    = PATH_DOWNLOAD + "/"+DIR_AVATAR;

    public static Context  mContext = null;
    public static void init(Context context){
        mContext=context;
        if (Tools.hasSdCard(context)){
            // With a card, the avatar path is, for example, the storage path plus
            // "/.joym/gamecenter/download/avatar"; the cache and avatar paths sit beside the app
            // path under download.
            PATH_ROOT       = Environment.getExternalStorageDirectory().getPath() + "/" + DIR_ROOT;
            PATH_GAME_BOX_ROOT = PATH_ROOT + "/"+DIR_GAME_BOX_ROOT;
            PATH_DOWNLOAD   = PATH_GAME_BOX_ROOT + "/"+DIR_DOWNLOAD;
            PATH_DOWNLOAD_APP = PATH_DOWNLOAD + "/"+DIR_DOWNLOAD_APP;
            PATH_ABCD_CACHE = PATH_DOWNLOAD + "/"+DIR_ABCD_CACHE;
            PATH_AVATAR     = PATH_DOWNLOAD + "/"+DIR_AVATAR;
        }else{
            // Without a card, download sits directly under the package data directory, and
            // PATH_GAME_BOX_ROOT is not reassigned.
            PATH_ROOT = "/data/data/"+context.getPackageName();
            PATH_DOWNLOAD    = PATH_ROOT + "/"+DIR_DOWNLOAD;
            PATH_DOWNLOAD_APP = PATH_DOWNLOAD + "/"+DIR_DOWNLOAD_APP;
            PATH_ABCD_CACHE  = PATH_DOWNLOAD + "/"+DIR_ABCD_CACHE;
            PATH_AVATAR    = PATH_DOWNLOAD + "/"+DIR_AVATAR;
        }

    }

  
}
