/*
 * Drives the basic beauty filter of a KSYStreamer from a BaseBeautyConfig. initBaseBeauty creates
 * or reuses the config, loads saved values into it and turns the filter on. The change and mirror
 * setters update the config, then reapply the mirror flag and all three levels through
 * changeBaseParams. mBeautyConfig stays null until initBaseBeauty, so the setters, isMirror and
 * turnOnBaseBeauty need that call first. The FaceU, Kiwi and lifecycle methods have empty bodies.
 */
package com.bratetix.ksy;

import android.app.Activity;
import android.content.Context;

import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;

public class BeautyController {

    /**
     * Assigned only by the constructor and used for every filter and mirror call.
     */
    protected KSYStreamer mPublisher;

    /**
     * Nothing in this class assigns mContext or mActivity.
     */
    protected Context mContext;
    protected Activity mActivity;
    /**
     * Null before initBaseBeauty, which is also when getBeautyConfig returns null.
     */
    private BaseBeautyConfig mBeautyConfig;

    /**
     * Cached first filter of the streamer. Null means changeBaseParams fetches it again on its
     * next call.
     */
    private ImgFilterBase mImgFilter;
    /**
     * Starts as true before any filter has been set. Afterwards it is updated by turnOnBaseBeauty
     * and turnOffBaseBeauty.
     */
    private boolean isBeautyOn = true;

    public static final int BEAUTY_VERSION = 0;

    public BeautyController(KSYStreamer streamer) {
        mPublisher = streamer;
    }

    public void updateFaceunitParams() {
    }

    public void initBaseBeauty(Context context) {
        // A second call reuses the existing config, and the load below overwrites its fields from
        // preferences.
        if (mBeautyConfig == null) {
            mBeautyConfig = new BaseBeautyConfig();
        }
        mBeautyConfig.getBaseBeautyConfig(context);
        // Turning on right after loading pushes the loaded levels into the new filter.
        turnOnBaseBeauty();
    }

    public BeautyConfigImp getBeautyConfig() {
        return mBeautyConfig;
    }

    // ===========basic beauty===========
    public void turnOnBaseBeauty() {
        // Setting a new filter replaces the old one, so the cached filter instance is stale.
        // mImgFilter is cleared here too, so a call while already on fetches the new instance.
        isBeautyOn = true;
        // 23: built-in beauty filter type
        mPublisher.getImgTexFilterMgt().setFilter(
                mPublisher.getGLRender(),
                23);
        mImgFilter = null;
        // Fetches the new filter into the cache and applies the mirror flag and the current levels
        // to it.
        changeBaseParams();
    }

    public void turnOffBaseBeauty() {
        isBeautyOn = false;
        // The cast picks the setFilter overload that takes one ImgFilterBase, which removes the
        // filter.
        mPublisher.getImgTexFilterMgt().setFilter((ImgFilterBase) null);
        // Clearing the cache makes the next changeBaseParams look up whatever filter is then
        // present.
        mImgFilter = null;
    }

    private void changeBaseParams() {
        // The mirror flag is applied even when no filter ends up available.
        mPublisher.setFrontCameraMirror(mBeautyConfig.mMirrorPush);
        if (mImgFilter == null)
            mImgFilter = mPublisher.getImgTexFilterMgt().getFilter().get(0);
        if(mImgFilter != null){
            if(mImgFilter.isGrindRatioSupported())
                mImgFilter.setGrindRatio(mBeautyConfig.nowGrind / 100.0f);
            if(mImgFilter.isWhitenRatioSupported())
                mImgFilter.setWhitenRatio(mBeautyConfig.nowWhite / 100.0f);
            if(mImgFilter.isRuddyRatioSupported())
                mImgFilter.setRuddyRatio(mBeautyConfig.nowRed / 50.0f - 1.0f);
        }
    }

    /**
     * The value is expected on the 0–100 scale. Every level is reapplied, not only this one, and
     * the change lives in the shared config, so saveBaseBeautyConfig will persist it.
     */
    public void changeBaseGrind(float value) {
        mBeautyConfig.nowGrind = value;
        changeBaseParams();
    }

    public void changeBaseRed(float value) {
        mBeautyConfig.nowRed = value;
        changeBaseParams();
    }

    public void changeBaseWhite(float value) {
        mBeautyConfig.nowWhite = value;
        changeBaseParams();
    }

    /**
     * Stores the flag in the config and reapplies parameters, which calls setFrontCameraMirror.
     */
    public void turnOnBaseMirror() {
        mBeautyConfig.mMirrorPush = true;
        changeBaseParams();
    }

    public void turnOffBaseMirror() {
        mBeautyConfig.mMirrorPush = false;
        changeBaseParams();
    }

    // ==========base params==========
    public boolean isMirror() {
        return mBeautyConfig.mMirrorPush;
    }

    /**
     * Reflects the last turnOn or turnOff call, or true if neither has run.
     */
    public boolean isBeautyOn() {
        return isBeautyOn;
    }

    // ===========common===========

    public void turnOnBeauty() {
    }

    public void turnOffBeauty() {
    }

    public void turnOnMirror() {
    }


    public void turnOffMirror() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestory() {
    }

    public void onPreviewSizeChange() {
    }

    public void onCameraToggle() {
    }

    public void initActivity(Activity activity) {
    }

    public void initRoomBeauty(Context context) {
    }

    public void saveRoomBeautyConfig(Context context) {
    }

    public void saveBaseBeautyConfig(Context context){
        // Before initBaseBeauty there is no config, and nothing is saved.
        if(mBeautyConfig != null)
            mBeautyConfig.saveBaseBeautyConfig(context);
    }

    // ===========facebeauty5.0===========
    private void changeFaceU_5_0Params() {
    }

    public void turnOnFaceU_5_0Beauty() {
    }

    public void turnOffFaceU_5_0Beauty() {
    }

    public void changeFaceU_5_0ALLBlurLevel(int value) {
    }

    public void changeFaceU_5_0BlurLevel(int value) {
    }

    public void changeFaceU_5_0ColorLevel(float value) {
    }

    public void changeFaceU_5_0EnlargeEye(float value) {
    }

    public void changeFaceU_5_0CheekThin(float value) {
    }

    public void changeFaceU_5_0RedLevel(float value) {
    }

    public void changeFaceU_5_0FaceShape(int value) {
    }

    public void changeFaceU_5_0FaceShapeLevel(float value) {
    }

    public void changeFaceU_5_0FilterLevel(float value) {
    }

    public void changeFaceU_5_0Filter(String value) {
    }

    public void turnOnFaceU_5_0Mirror() {
    }

    public void turnOnKiwiMirror() {
    }

    public void turnOffFaceU_5_0Mirror() {
    }

    public void turnOffKiwiMirror() {
    }

    public void turnOnKiwiBeauty() {
    }

    public void turnOffKiwiBeauty() {
    }

    public void turnOnFaceU_5_3Beauty() {
    }

    public void turnOffFaceU_5_3Beauty() {
    }

    public void changeFaceU_5_3BlurLevel(float value) {
    }

    public void changeFaceU_5_3ColorLevel(float value) {
    }

    public void changeFaceU_5_3CheekThin(float value) {
    }

    public void changeFaceU_5_3RedLevel(float value) {
    }

    public void changeFaceU_5_3FilterLevel(float value) {
    }

    public void changeFaceU_5_3Filter(String method) {
    }

    public void changeFaceU_5_3EyeEnlarge(float value) {

    }

    public void changeFaceU_5_3ToothWhiten(float value) {

    }

    public void changeFaceU_5_3IntensityForehead(float value) {
    }

    public void changeFaceU_5_3IntensityNose(float value) {
    }

    public void changeFaceU_5_3IntensityMouth(float value) {
    }

    public void changeFaceU_5_3IntensityChin(float value) {
    }

    public void changeFaceU_5_3EyeBright(float value) {
    }

    public void changeFaceU_5_3SkinDetect(float value) {
    }

    public void changeFaceU_5_3FaceShape(float value) {
    }

    public void changeFaceU_5_3HeavyBlur(float value) {
    }

    public void turnOnFaceU_5_3Mirror() {
    }

    public void turnOffFaceU_5_3Mirror() {
    }
}
