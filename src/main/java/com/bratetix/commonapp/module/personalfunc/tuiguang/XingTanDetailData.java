/*
 * detail starts null and holds the whole text as one plain string.
 */
package com.bratetix.commonapp.module.personalfunc.tuiguang;

/**
 * Posted with the promotion rules text.
 */
public class XingTanDetailData {
    public String detail;
}
