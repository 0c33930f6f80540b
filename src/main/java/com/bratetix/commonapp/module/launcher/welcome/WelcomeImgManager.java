/*
 * Fetches the welcome image list for the current screen size, downloads each picture into a
 * numbered slot file and stores the list in WelcomeImgCache for WelcomImgActivity.
 * fetchWelcomeImgs sends the width and height, parses the body with Gson and hands the items to
 * saveImgs. saveImgs calls cacheImage for each item and records each returned slot path as
 * localfile. The outcome goes out on EventBus as the single WelcomeEvent this manager keeps, with
 * its status overwritten to SUCCESS or FAILED.
 */
package com.bratetix.commonapp.module.launcher.welcome;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.welcome.WelcomeImgCache;
import com.bratetix.commonapp.pojo.launcher.ImgItem;
import com.bratetix.commonapp.pojo.launcher.LauncerImgResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonbase.config.PathConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.CollectionUtil;
import lib.util.FileUtil;
import lib.util.ScreenUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class WelcomeImgManager {
    private Application application;
    private WelcomeEvent event;

    public WelcomeImgManager(Application application) {
        this.application = application;
        event = new WelcomeEvent();

    }

    public void fetchWelcomeImgs() {
        ActionParam param = new ActionParam();

        param.addParam("width", String.valueOf(ScreenUtil.getDisplayMetrics(application).widthPixels));
        param.addParam("height", String.valueOf(ScreenUtil.getDisplayMetrics(application).heightPixels));

        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/ios_welcome?", param, new HttpCallback() {


            @Override
            public void onFailure(CallMessage message, Throwable e) {
                notifyFailed();
            }

            @Override
            public void onSuccess(CallMessage message, String errcode) {
                try {
                    // The body arrives in the errcode parameter. Any parse error, or an exception
                    // thrown while saving, lands in the catch, which posts FAILED and reports the
                    // body.
                    LauncerImgResponse response = new Gson().fromJson(errcode, LauncerImgResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ArrayList<ImgItem> imgList = response.imgs;
                        ArrayList<String> datas = response.data;
                        // When imgs is empty but data holds plain picture addresses, each one
                        // becomes an ImgItem with that pic and an empty url, so tapping that image
                        // opens nothing.
                        if (CollectionUtil.isEmpty(imgList) && !CollectionUtil.isEmpty(datas)) {
                            imgList = new ArrayList<>();
                            for (String pic : datas) {
                                ImgItem item = new ImgItem();
                                item.pic = pic;
                                item.url = "";
                                imgList.add(item);
                            }
                        }
                        saveImgs(imgList);
                    } else {
                        notifyFailed();
                    }
                } catch (Exception e) {
                    notifyFailed();
                    HttpManager.getInstance(application).reportParseError(message, errcode);
                }
            }
        });
    }

    /**
     * 根据URL重命名，下载图片
     */
    public String cacheImage(int index, String url) {
        // An empty url deletes the slot file but still returns its path, so the cached localfile
        // points to a missing file, and WelcomImgActivity skips the image when that is the first
        // slot.
        if (StringUtil.isEmpty(url)) {
            String file = PathConfig.WELCOME_DIR + String.format("welcomeimg%d.png", index);
            File f = new File(file);
            if (f.exists()) {
                f.delete();
            }
            return file;
        }

        // The download name is the text after the last slash; for example, a url ending in
        // /img/a1.jpg is kept as DOWNLOAD_DIR + a1.jpg. A file already there is reused without
        // downloading it again.
        String[] split = url.split("/");
        String name = split[split.length - 1];
        File file = new File(PathConfig.DOWNLOAD_DIR + name);
        String localFile = PathConfig.WELCOME_DIR + String.format("welcomeimg%d.png", index);

        boolean success = true;
        if (!file.exists()) {
            success = HttpManager.getInstance(application).downloadSync(url, file.getAbsolutePath(), null);
        }

        // For index 2 the slot is welcomeimg2.png under WELCOME_DIR, and that path is returned
        // even when the download failed.
        if (success) {
            File localImg = new File(localFile);
            // An existing slot file is replaced by the downloaded image; a failed copy is ignored.
            if (localImg.exists()) {
                localImg.delete();
            }
            if (!localImg.exists()) {
                try {
                    FileUtil.copyFile(file.getAbsolutePath(), localImg.getAbsolutePath());
                } catch (IOException e) {
                }
            }
        }

        return localFile;
    }

    private void notifyFailed() {
        event.status = WelcomeEvent.FAILED;
        EventBus.getDefault().post(event);
    }

    private void saveImgs(ArrayList<ImgItem> imgList) {
        // An empty list clears the cache as well as posting FAILED, so hasCache then reports
        // false.
        if (CollectionUtil.isEmpty(imgList)) {
            notifyFailed();
            WelcomeImgCache.saveCache(application, null);
        } else {
            for (int i = 0; i < imgList.size(); i++) {
                String name = cacheImage(i, imgList.get(i).pic);
                imgList.get(i).localfile = name;
            }
            WelcomeImgCache.saveCache(application, imgList);
            event.status = WelcomeEvent.SUCCESS;
            EventBus.getDefault().post(event);
        }
    }

    public boolean hasCache() {
        return !CollectionUtil.isEmpty(WelcomeImgCache.getCache(application));
    }
}
