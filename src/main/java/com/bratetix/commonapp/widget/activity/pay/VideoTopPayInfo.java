/*
 * Serializable order; PayChooseActivity takes its two pay-type strings and its price, while
 * videoid and payid name the video and the chosen option.
 */
package com.bratetix.commonapp.widget.activity.pay;

import java.io.Serializable;

/**
 * Video-top order handed to the pay choice screen (PAYTYPE 5): the video, the chosen pay option
 * and its price.
 */
public class VideoTopPayInfo implements Serializable {
    public String alipaytype;
    public String wxpaytype;
    public String videoid;
    public String payid;
    public String price;
}
