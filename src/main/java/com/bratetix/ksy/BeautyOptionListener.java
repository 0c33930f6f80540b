/*
 * A plain class rather than an interface, so a panel can hold one listener and call any method
 * whatever the engine; changes that are not handled fall through to the empty bodies. The methods
 * come in three groups: base levels as floats, an older set mostly giving a slider position with
 * its maximum or a plain int, and a newer set giving floats.
 */
package com.bratetix.ksy;

/**
 * Callbacks of the beauty option panel. Every method is an empty default, so a caller overrides
 * only the ones its beauty engine handles. The base levels are on a 0..100 scale; the FaceU ones
 * come as a value or as a slider position with its maximum.
 */
public class BeautyOptionListener {

    // ===========basic beauty===========
    public void onGrindChanged(float value) {
    }

    public void onWhiteChanged(float value) {
    }

    public void onRedChanged(float value) {
    }

    // ===========FaceU 5.0===========
    public void onFaceUFilterChanged(String value) {
    }

    public void onFaceUFilterLevelChanged(int percent, int max) {
    }

    /**
     * These single-int methods take a value with no maximum, unlike the percent and max pairs
     * around them.
     */
    public void onFaceUBlurLevelChanged(int value) {
    }

    public void onFaceUAllBlurLevelChanged(int value) {
    }

    public void onFaceUColorLevelChanged(int percent, int max) {
    }

    public void onFaceUCheekThinChanged(int percent, int max) {
    }

    public void onFaceUEnlargeEyeChanged(int percent, int max) {
    }

    /**
     * The face shape is chosen by this int value; its strength arrives separately through
     * onFaceUFaceShapeLevelChanged.
     */
    public void onFaceUFaceShapeChanged(int value) {
    }

    public void onFaceUFaceShapeLevelChanged(int percent, int max) {
    }

    public void onFaceURedLevelChanged(int percent, int max) {
    }

    // ===========FaceU 5.3===========
    public void onFaceU53FilterLevelChanged(float value) {
    }

    /**
     * The filter is chosen by a String value, while its strength arrives through
     * onFaceU53FilterLevelChanged.
     */
    public void onFaceU53FilterChanged(String value) {
    }

    public void onSkinDetectChanged(float value) {
    }

    public void onHeavyBlurChanged(float value) {
    }

    public void onFaceU53BlurLevelChanged(float value) {
    }

    public void onFaceU53ColorLevelChanged(float value) {
    }

    public void onFaceU53RedLevelChanged(float value) {
    }

    public void onEyeBrightChanged(float value) {
    }

    public void onToothWhitenChanged(float value) {
    }

    public void onFaceU53FaceShapeChanged(float value) {
    }

    public void onEyeEnlargeChanged(float value) {
    }

    public void onFaceU53CheekThinChanged(float value) {
    }

    public void onIntensityChinChanged(float value) {
    }

    public void onIntensityForeheadChanged(float value) {
    }

    public void onIntensityNoseChanged(float value) {
    }

    public void onIntensityMouthChanged(float value) {
    }
}
