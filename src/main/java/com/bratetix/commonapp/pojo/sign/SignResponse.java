/*
 * give_money holds boxed Integers, one for each day; leiji is an int, while issign stays text.
 */
package com.bratetix.commonapp.pojo.sign;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Seven-day check-in: each day's reward, the days checked in, the seventh day's reward text.
 */
public class SignResponse extends ResponseResult {

    public ArrayList<Integer> give_money;
    public int leiji;//days checked in
    public String jiangli;
    public String issign;//whether checked in today, 1 yes

    public boolean isSignToday() {
        // The literal comes first, so a null issign gives false.
        return "1".equals(this.issign);
    }
}
