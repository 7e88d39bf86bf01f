/*
 * Keeps the parsed promo list in memory and decides which items may be shown. checkShellData
 * parses the stored config and fills ShellDatas. It returns true only when at least one big and
 * one small item have an image and an uninstalled package; the Get methods filter the same list
 * again on each call. entryGame starts the game activity and, once per process, starts LoadData,
 * which fetches a new config, saves it for the next launch and parses it. Parsing also stores
 * show_type, cd and show_times for ShellMainActivity's checks.
 */
package com.games.gp.sdks.shell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.util.DataCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ShellManager {
    // 配置信息
    private static List<ShellItem> ShellDatas = new ArrayList<ShellItem>();

    // 是否已经开始请求服务器数据
    private static boolean hasRequestServer = false;

    public static void entryGame(Activity activity) {
        Logger.i("ShellManageUtil entryGame : " + hasRequestServer);

        // LoadData sets the flag before its thread starts, so later calls in the same process skip
        // the fetch.
        if (!hasRequestServer)
            LoadData(activity);

        try {
            // 启动games act,正常进入游戏
            Intent intent = new Intent();
            // Starts the game by its action within this app's own package, then exit closes the
            // shell screen; if starting fails, the error is printed and exit is not reached.
            intent.setAction("com.games.gp.gameAct");
            intent.setPackage(activity.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);

            ShellMainActivity.exit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean checkShellData(Activity activity) {
        try {
            // Clearing first means each call rebuilds the list rather than adding to it.
            ShellDatas.clear();
            List<ShellItem> bigList = new ArrayList<>();
            List<ShellItem> smallList = new ArrayList<>();

            String data = DataCenter.GetStringFromSp("shellData", "");
            Logger.i("shellData is " + data);
            if (!TextUtils.isEmpty(data)) {
                List<ShellItem> list = ParseNetData(activity, data, "1");
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        ShellItem sEntity = list.get(i);
                        ShellDatas.add(sEntity);
                        // Items with no image or an installed package stay in ShellDatas but are
                        // not counted toward the result.
                        if (!HasImage(activity, sEntity) || Tools.isInstall(activity, sEntity.getPgName())) {
                            Logger.e(sEntity.getIcon() + " remove");
                            continue;
                        }
                        Logger.e(sEntity.getIcon() + " add");
                        if (sEntity.isBigImg()) {
                            bigList.add(sEntity);
                        } else {
                            smallList.add(sEntity);
                        }
                    }
                }
            }
            Logger.e("bigList.size = " + bigList.size());
            Logger.e("smallList.size = " + smallList.size());
            // Both kinds are needed: three big items and no small ones give false.
            if (bigList.size() > 0 && smallList.size() > 0)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void LoadData(final Activity activity) {
        Logger.i("LoadData"); // 开始请求数据，本次只请求数据，不显示
        hasRequestServer = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ShellNet net = new ShellNet(activity);
                    String data = net.LoadShellConfig();
                    Logger.i(" Shell data : " + data);
                    // An empty reply does not overwrite the stored config, but it is still passed
                    // to the parser, which fails on it and logs the error.
                    if (!TextUtils.isEmpty(data)) {
                        DataCenter.SetStringToSp("shellData", data);
                    }
                    // Parsing here stores the limits and requests missing images; the returned
                    // list is not kept, so ShellDatas changes only on the next checkShellData.
                    ParseNetData(activity, data, "2");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Expects a data object holding show_type, cd, show_times and two objects, big_images and
     * small_images, each mapping a name to an icon address. Missing numbers default to 1, 999 and
     * 999. A missing data object or bad JSON is logged and gives null.
     */
    private static List<ShellItem> ParseNetData(Activity activity, String netData, String who) {
        try {
            JSONObject objectData = new JSONObject(netData);
            JSONObject dataJson = objectData.optJSONObject("data");

            int isShow = dataJson.optInt("show_type", 1);
            int cd = dataJson.optInt("cd", 999);
            int showtimes = dataJson.optInt("show_times", 999);

            DataCenter.SetIntToSp("isShow", isShow);
            DataCenter.SetIntToSp("autoCloseTime", cd);
            DataCenter.SetIntToSp("show_times", showtimes);

            JSONObject bigsArray = dataJson.optJSONObject("big_images");
            JSONObject smallsArray = dataJson.optJSONObject("small_images");

            List<ShellItem> list = new ArrayList<>();
            ShellItem item = null;

            if (bigsArray != null) {
                Iterator<String> it = bigsArray.keys();
                while (it.hasNext()) {
                    String pkg = it.next();
                    item = new ShellItem();
                    item.setPgName(pkg);
                    item.setIcon(bigsArray.getString(pkg));
                    Logger.e("pkg:" + pkg);
                    Logger.e("icon:" + item.getIcon());
                    list.add(item);
                    item.setBigImg(true);
                    // When HasImage gets no bitmap, getPic is called once more through a new
                    // ImageDownloader and its result is dropped.
                    if (!HasImage(activity, item)) {
                        ImageDownloader loader = new ImageDownloader(activity);
                        loader.getPic(item.getIcon());
                    }
                }
            }

            if (smallsArray != null) {
                Iterator<String> it = smallsArray.keys();
                while (it.hasNext()) {
                    item = new ShellItem();
                    item.setPgName(it.next());
                    item.setIcon(smallsArray.getString(item.getPgName()));
                    list.add(item);
                    item.setBigImg(false);
                    if (!HasImage(activity, item)) {
                        ImageDownloader loader = new ImageDownloader(activity);
                        loader.getPic(item.getIcon());
                    }
                }
            }
            return list;
        } catch (Exception e) {
            Logger.e("Ex：" + e.getMessage());
            Logger.printStackTrace(e);
            e.printStackTrace();
        }
        return null;
    }


    public static Bitmap GetDrawable(Activity activity, ShellItem item) {
        ImageDownloader loader = new ImageDownloader(activity);
        return loader.getPic(item.getIcon());
    }

    /**
     * Decodes the bitmap only to test that it exists and recycles it at once, so every check costs
     * a full load and display code loads it again.
     */
    public static boolean HasImage(Activity activity, ShellItem item) {
        Bitmap bitmap = GetDrawable(activity, item);
        boolean hasImage = bitmap != null;
        if (bitmap != null)
            bitmap.recycle();
        Logger.e(item.getIcon() + " ==> " + hasImage);
        return hasImage;
    }

    public static List<ShellItem> GetAllSmallShells(Activity activity) {
        List<ShellItem> items = new ArrayList<ShellItem>();

        for (int i = 0; i < ShellDatas.size(); i++) {
            ShellItem item = ShellDatas.get(i);
            if (item.isBigImg())
                continue;
            if (!HasImage(activity, item) || Tools.isInstall(activity, item.getPgName()))
                continue;
            items.add(item);
        }

        // Ascending ignore count: an item clicked 0 times sorts before one clicked 2 times.
        Collections.sort(items, new Comparator<ShellItem>() {
            @Override
            public int compare(ShellItem lhs, ShellItem rhs) {
                return lhs.getIgnoreTime() - rhs.getIgnoreTime();
            }
        });

        return items;
    }

    /**
     * Unlike the small list, big items keep their config order.
     */
    public static List<ShellItem> GetAllBigShells(Activity activity) {
        List<ShellItem> items = new ArrayList<ShellItem>();

        for (int i = 0; i < ShellDatas.size(); i++) {
            ShellItem item = ShellDatas.get(i);
            if (!item.isBigImg())
                continue;
            if (!HasImage(activity, item) || Tools.isInstall(activity, item.getPgName()))
                continue;
            items.add(item);
        }
        return items;
    }

    /**
     * Compares each item's name, passed through Tools.getRealPackageName, with pkgName and returns
     * on the first match.
     */
    public static boolean isPackageInShell(String pkgName) {
        List<ShellItem> items = new ArrayList<ShellItem>();

        for (int i = 0; i < ShellDatas.size(); i++) {
            ShellItem item = ShellDatas.get(i);
            if (Tools.getRealPackageName(item.getPgName()).equals(pkgName)) {
                return true;
            } else {
                items.add(item);
            }
        }
        return false;
    }
}
