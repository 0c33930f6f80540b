/*
 * Holds one ranking-list entry as plain public fields: a gift record linking a consumer to a
 * receiver, with time parts, amounts and the gift's name and image, plus three nested RankItem
 * slots. The two getters let either user stand in for the other when one side is null, so both
 * return null only when both fields are null.
 */
package com.bratetix.commonapp.pojo.rank.list;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

public class RankItem implements Serializable {

    public String day;
    public String hour;
    public String minutes;
    public String item_all_balance;
    public String id;
    public String item_id;
    public String item_num;
    public String total;
    public String consumer_id;
    public String updated_at;
    public String receiver_id;
    public String receiver_got_ticket;
    public String created_at;
    public RankItem rankItem1;
    public RankItem rankItem2;
    public RankItem rankItem3;
    public User consumer;
    public User receiver;
    public String giftname;
    public String giftimage;

    public User getConsumer() {
        if (consumer == null) {
            return receiver;
        }
        return consumer;
    }

    public User getReceiver() {
        if (receiver == null) {
            return consumer;
        }
        return receiver;
    }

}
