/*
 * Adds result and content next to the fields inherited from ResponseResult; both are left null if
 * the answer leaves them out.
 */
package com.bratetix.commonapp.pojo.iden;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Agent list; this endpoint reports its code in result and the list in content.
 */
public class AgentListResponse extends ResponseResult {

    public String result;
    public ArrayList<Agent> content;
}
