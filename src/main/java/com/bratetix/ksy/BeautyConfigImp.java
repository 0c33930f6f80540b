/*
 * Subclasses supply the starting grind, white and red values that a beauty panel reads before any
 * change.
 */
package com.bratetix.ksy;

/**
 * Beauty levels a beauty option panel starts from, each on a 0..100 scale.
 */
public abstract class BeautyConfigImp {

    public abstract float getBaseGrind();

    public abstract float getBaseWhite();

    public abstract float getBaseRed();
}
