/*
 * Resolves image URLs to files in a local cache directory, decodes them to Bitmaps and fetches
 * missing or unreadable ones through SynFileDownloader. Every lookup builds its path the same way:
 * the external storage root or /data/data/<package> (chosen by Tools.hasSdCard), then a directory
 * constant, then the file name FileUtil.getFileNameFromDownloadUrl derives from the URL. A given
 * URL therefore maps to one file, and methods sharing a directory constant see each other's
 * downloads. App-icon methods use PATH_APP_ICON, the ad methods use PATH_AD_PIC, and isHasFile and
 * the one-argument downloadFile use the adPicPath field. Errors are logged and turned into null,
 * false or an empty string, except in delPic.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.games.gp.sdks.Logger;

import java.io.File;

/**
 * 图片下载与本地缓存
 */
public class ImageDownloader {
    /**
     * Directory constant used by isHasFile and downloadFile(String). It holds
     * Constants.PATH_CONFIG, not PATH_AD_PIC, so those two methods work on a different directory
     * from getAdPic and delPic unless the two constants are equal.
     */
    private String adPicPath = Constants.PATH_CONFIG;
    // 上下文
    private Context mContext = null;

    /**
     * The context is needed for Tools.hasSdCard and for the package name in the internal-storage
     * fallback path. A null context makes those path-building steps fail.
     */
    public ImageDownloader(Context context) {
        this.mContext = context;
    }

    /**
     * 返回一个存储在本地的图片,如果本地没有则不下载
     *
     * @param picUrl 图片地址
     * @return 返回的图片
     */
    public Bitmap getPicWithoutDownload(String picUrl) {
        // A URL without any '.' returns null before any file access. A null URL throws
        // NullPointerException on contains, which the catch turns into null.
        Bitmap cusAvatarBit = null;
        String cusAvatarFilePath;
        try {
            if (!picUrl.contains(".")) {
                return cusAvatarBit;
            } else {
                String cusAvatarPath = Constants.PATH_APP_ICON;
                // The base directory is the external storage root when Tools.hasSdCard says so,
                // else the app's /data/data directory. The file path is this string plus the file
                // name with nothing between them, so the directory constant must end with a
                // separator for the file to land inside the directory.
                if (Tools.hasSdCard(mContext)) {
                    cusAvatarPath = Environment.getExternalStorageDirectory()
                            .getPath() + "/" + cusAvatarPath;
                } else {
                    cusAvatarPath = "/data/data/" + mContext.getPackageName()
                            + "/" + cusAvatarPath;
                }
                FileUtil.sureDirExists(cusAvatarPath);
                String cusAvatarFileName = FileUtil.getFileNameFromDownloadUrl(picUrl);
                cusAvatarFilePath = cusAvatarPath + cusAvatarFileName;
                File cusAvatarFile = new File(cusAvatarFilePath);
                // A missing file is not fetched here and null is returned. A file that exists but
                // fails to decode is treated as a broken earlier download: it is deleted,
                // downloaded again and decoded once more.
                if (cusAvatarFile.exists()) {
                    cusAvatarBit = BitmapFactory.decodeFile(cusAvatarFilePath);
                    if (cusAvatarBit == null) {
                        cusAvatarFile.delete();
                        SynFileDownloader fileDownloader = new SynFileDownloader(cusAvatarFileName,
                                picUrl, cusAvatarPath);
                        // Decoding straight after download() relies on the file being complete
                        // when download() returns. If it is still missing or broken, decodeFile
                        // yields null.
                        fileDownloader.download();
                        cusAvatarBit = BitmapFactory.decodeFile(cusAvatarFilePath);
                    }
                } else {
                    return cusAvatarBit;
                }
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
            cusAvatarBit = null;
        }
        return cusAvatarBit;
    }

    /**
     * 返回指定URL的图片从网络或者是本地 先在本地找,若没找到则下载,并返回
     *
     * @param picUrl 图片地址
     * @return 返回的图片
     */
    public Bitmap getPic(String picUrl) {
        // Same cache lookup as getPicWithoutDownload, except that a missing file is also
        // downloaded. The call therefore waits on download() for any image not yet cached.
        Bitmap cusAvatarBit = null;
        String cusAvatarFilePath;
        try {
            if (!picUrl.contains(".")) {
                return cusAvatarBit;
            } else {
                String cusAvatarPath = Constants.PATH_APP_ICON;
                if (Tools.hasSdCard(mContext)) {
                    cusAvatarPath = Environment.getExternalStorageDirectory()
                            .getPath() + "/" + cusAvatarPath;
                } else {
                    cusAvatarPath = "/data/data/" + mContext.getPackageName()
                            + "/" + cusAvatarPath;
                }
                FileUtil.sureDirExists(cusAvatarPath);
                String cusAvatarFileName = FileUtil.getFileNameFromDownloadUrl(picUrl);
                cusAvatarFilePath = cusAvatarPath + cusAvatarFileName;
                File cusAvatarFile = new File(cusAvatarFilePath);
                if (cusAvatarFile.exists()) {
                    cusAvatarBit = BitmapFactory.decodeFile(cusAvatarFilePath);
                    if (cusAvatarBit == null) {
                        cusAvatarFile.delete();
                        SynFileDownloader fileDownloader = new SynFileDownloader(cusAvatarFileName,
                                picUrl, cusAvatarPath);
                        fileDownloader.download();
                        // This line is logged whenever download() returns without throwing. It
                        // does not check that the file was written or that it decodes.
                        Logger.i("download " + cusAvatarFileName + " success");
                        cusAvatarBit = BitmapFactory.decodeFile(cusAvatarFilePath);
                    }
                } else {
                    SynFileDownloader fileDownloader = new SynFileDownloader(cusAvatarFileName,
                            picUrl, cusAvatarPath);
                    fileDownloader.download();
                    Logger.i("download " + cusAvatarFileName + " success");
                    // Returns null when the fresh download still cannot be decoded. Nothing is
                    // deleted in that case, so the next call finds the file, fails to decode it,
                    // then deletes it and retries.
                    cusAvatarBit = BitmapFactory.decodeFile(cusAvatarFilePath);
                }
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
            cusAvatarBit = null;
        }
        return cusAvatarBit;
    }

    /**
     * 判断本地是否存在图片
     *
     * @param picUrl 图片地址
     * @return true or false
     */
    public boolean hasPic(String picUrl) {
        // Checks only that the file exists, not that it decodes, so a partial download counts as
        // present. Unlike getPic there is no '.' check, and sureDirExists is still called even
        // though this is only a check.
        boolean cusAvatarBit = false;
        String cusAvatarFilePath;
        try {
            String cusAvatarPath = Constants.PATH_APP_ICON;
            if (Tools.hasSdCard(mContext)) {
                cusAvatarPath = Environment.getExternalStorageDirectory()
                        .getPath() + "/" + cusAvatarPath;
            } else {
                cusAvatarPath = "/data/data/" + mContext.getPackageName()
                        + "/" + cusAvatarPath;
            }
            FileUtil.sureDirExists(cusAvatarPath);
            String cusAvatarFileName = FileUtil.getFileNameFromDownloadUrl(picUrl);
            cusAvatarFilePath = cusAvatarPath + cusAvatarFileName;
            File cusAvatarFile = new File(cusAvatarFilePath);
            if (cusAvatarFile.exists()) {
                cusAvatarBit = true;
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
            cusAvatarBit = false;
        }
        return cusAvatarBit;
    }

    /**
     * 获取本地图片路径
     *
     * @param picUrl 图片地址
     * @return 本地路径, 不存在时返回空串
     */
    public String getPicPath(String picUrl) {
        // Returns the absolute cache path of the URL's file under PATH_APP_ICON. It returns an
        // empty string, never null, when the file does not exist or path building throws, so
        // callers test for "".
        String cusAvatarFilePath = "";
        try {
            String cusAvatarPath = Constants.PATH_APP_ICON;
            if (Tools.hasSdCard(mContext)) {
                cusAvatarPath = Environment.getExternalStorageDirectory()
                        .getPath() + "/" + cusAvatarPath;
            } else {
                cusAvatarPath = "/data/data/" + mContext.getPackageName()
                        + "/" + cusAvatarPath;
            }
            FileUtil.sureDirExists(cusAvatarPath);
            String cusAvatarFileName = FileUtil.getFileNameFromDownloadUrl(picUrl);
            cusAvatarFilePath = cusAvatarPath + cusAvatarFileName;
            File cusAvatarFile = new File(cusAvatarFilePath);
            if (!cusAvatarFile.exists()) {
                cusAvatarFilePath = "";
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
            cusAvatarFilePath = "";
        }
        return cusAvatarFilePath;
    }

    /**
     * 根据广告页路径前缀,获取广告页图片路径
     *
     * @param picUrl 图片地址
     * @return 本地路径, 不存在时返回空串
     */
    public String getAdPicPath(String picUrl) {
        // Same as getPicPath but under PATH_AD_PIC, the directory getAdPic downloads into and
        // delPic deletes from.
        String cusAvatarFilePath = "";
        try {
            String cusAvatarPath = Constants.PATH_AD_PIC;
            if (Tools.hasSdCard(mContext)) {
                cusAvatarPath = Environment.getExternalStorageDirectory()
                        .getPath() + "/" + cusAvatarPath;
            } else {
                cusAvatarPath = "/data/data/" + mContext.getPackageName()
                        + "/" + cusAvatarPath;
            }
            FileUtil.sureDirExists(cusAvatarPath);
            String cusAvatarFileName = FileUtil.getFileNameFromDownloadUrl(picUrl);
            cusAvatarFilePath = cusAvatarPath + cusAvatarFileName;
            File cusAvatarFile = new File(cusAvatarFilePath);
            if (!cusAvatarFile.exists()) {
                cusAvatarFilePath = "";
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
            cusAvatarFilePath = "";
        }
        return cusAvatarFilePath;
    }

    /**
     * 返回广告页图片, 本地没有或不完整时下载
     *
     * @param picUrl 图片地址
     * @return
     */
    public Bitmap getAdPic(String picUrl) {
        // A cached file that decodes is returned at once. A missing file, or an undecodable one
        // deleted first, falls through to a single download and decode, and null is returned if
        // that still fails. Unlike getPic, the URL is not checked for a '.'.
        Bitmap cusAvatarBit = null;
        String cusAvatarFilePath;
        try {
            String cusAvatarPath = Constants.PATH_AD_PIC;
            if (Tools.hasSdCard(mContext)) {
                cusAvatarPath = Environment.getExternalStorageDirectory()
                        .getPath() + "/" + cusAvatarPath;
            } else {
                cusAvatarPath = "/data/data/" + mContext.getPackageName()
                        + "/" + cusAvatarPath;
            }
            // 确保目录存在
            FileUtil.sureDirExists(cusAvatarPath);
            // 根据广告页的URL和指定的目录,获取图片的本地路径
            String cusAvatarFileName = FileUtil.getFileNameFromDownloadUrl(picUrl);
            cusAvatarFilePath = cusAvatarPath + cusAvatarFileName;
            File cusAvatarFile = new File(cusAvatarFilePath);
            if (cusAvatarFile.exists()) {
                cusAvatarBit = BitmapFactory.decodeFile(cusAvatarFilePath);
                // 如果该文件存在,并不能说明该文件是完整的,这里要解码试一下
                if (cusAvatarBit == null) {
                    // 文件不完整,删掉,然后再下载
                    cusAvatarFile.delete();
                } else {
                    return cusAvatarBit;
                }
            }
            // Reached both when the file is missing and after a broken file has been deleted.
            SynFileDownloader fileDownloader = new SynFileDownloader(cusAvatarFileName,
                    picUrl, cusAvatarPath);
            fileDownloader.download();
            cusAvatarBit = BitmapFactory.decodeFile(cusAvatarFilePath);
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
            cusAvatarBit = null;
        }
        return cusAvatarBit;
    }

    /**
     * 返回本地路径下的图片
     *
     * @param path 本地文件路径
     * @return
     */
    public Bitmap getLocalPic(String path) {
        // Reads a file by absolute path and never downloads. A file that exists but fails to
        // decode is deleted, so a second call for the same path finds nothing and returns null. A
        // null path throws in new File and is caught.
        try {
            File cusAvatarFile = new File(path);
            if (cusAvatarFile.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(path);
                if (bmp == null) {
                    // 文件不完整,删掉
                    cusAvatarFile.delete();
                } else {
                    return bmp;
                }
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }
        return null;
    }

    /**
     * 判断本地是否存在该文件
     *
     * @param picUrl 文件地址
     * @return
     */
    public boolean isHasFile(String picUrl) {
        // An existence-only check like hasPic, but in the adPicPath directory (PATH_CONFIG) rather
        // than PATH_APP_ICON or PATH_AD_PIC.
        boolean cusAvatarBit = false;
        String cusAvatarFilePath;
        try {
            String picPath;
            if (Tools.hasSdCard(mContext)) {
                picPath = Environment.getExternalStorageDirectory()
                        .getPath() + "/" + adPicPath;
            } else {
                picPath = "/data/data/" + mContext.getPackageName() + "/"
                        + adPicPath;
            }
            FileUtil.sureDirExists(picPath);
            String cusAvatarFileName = FileUtil.getFileNameFromDownloadUrl(picUrl);
            cusAvatarFilePath = picPath + cusAvatarFileName;
            File cusAvatarFile = new File(cusAvatarFilePath);
            if (cusAvatarFile.exists()) {
                cusAvatarBit = true;
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }
        return cusAvatarBit;
    }

    /**
     * 下载下来, 不管是否存在
     *
     * @param picUrl 文件地址
     */
    public void downloadFile(final String picUrl) {
        // Starts a background thread and returns immediately, so the file may not exist yet when
        // the caller continues. The try only guards creating and starting the thread; exceptions
        // thrown inside run() are not caught by it.
        try {
            new Thread() {

                public void run() {
                    String picPath;
                    if (Tools.hasSdCard(mContext)) {
                        picPath = Environment.getExternalStorageDirectory()
                                .getPath() + "/" + adPicPath;
                    } else {
                        picPath = "/data/data/" + mContext.getPackageName()
                                + "/" + adPicPath;
                    }
                    FileUtil.sureDirExists(picPath);
                    String cusAvatarFileName = FileUtil.getFileNameFromDownloadUrl(picUrl);
                    SynFileDownloader fileDownloader = new SynFileDownloader(cusAvatarFileName,
                            picUrl, picPath);
                    // Called with no existence check, so this overload downloads even when the
                    // file is already cached.
                    fileDownloader.download();
                }
            }.start();
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }
    }

    /**
     * 下载下来, 不管是否存在
     *
     * @param localPath 保存目录
     * @param picUrl 文件地址
     */
    public void downloadFile(String localPath, String picUrl) {
        // Runs download() on the calling thread into a directory the caller chooses. The file
        // lands at localPath plus the derived name, so localPath needs a trailing separator.
        try {
            FileUtil.sureDirExists(localPath);
            String cusAvatarFileName = FileUtil.getFileNameFromDownloadUrl(picUrl);
            SynFileDownloader fileDownloader = new SynFileDownloader(cusAvatarFileName,
                    picUrl, localPath);
            fileDownloader.download();
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }
    }

    /**
     * 删除本地的广告页图片
     *
     * @param oldUrl 旧的广告页URL
     */
    public void delPic(String oldUrl) {
        // This local adPicPath shadows the field and uses PATH_AD_PIC, so delPic removes files
        // from the directory getAdPic fills, not the one isHasFile checks. Nothing here is caught,
        // so storage or path errors reach the caller.
        String adPicPath = Constants.PATH_AD_PIC;
        if (Tools.hasSdCard(mContext)) {
            adPicPath = Environment.getExternalStorageDirectory().getPath()
                    + "/" + adPicPath;
        } else {
            adPicPath = "/data/data/" + mContext.getPackageName() + "/"
                    + adPicPath;
        }
        FileUtil.sureDirExists(adPicPath);
        String adPicFileName = FileUtil.getFileNameFromDownloadUrl(oldUrl);
        String adPicFilePath = adPicPath + adPicFileName;
        File adPicFile = new File(adPicFilePath);
        if (adPicFile.exists()) {
            adPicFile.delete();
        }
    }
}
