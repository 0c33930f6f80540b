/*
 * Renders a chat conversation in a RecyclerView, choosing one of eight row layouts from the
 * message's direction and type. Each bind first fills the shared parts (avatar, time header,
 * resend marker) and then the type-specific content. Taps go through one inner click listener that
 * opens pictures full screen, starts voice playback or forwards resend requests. Voice animation
 * state lives in animationHolder and animationDrawable: a bubble tap records them, and
 * startVoiceAnimate and stopVoiceAnimate then swap the static and animated icons on that row.
 */
package com.bratetix.commonapp.module.message.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.largepic.PicItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.smack.db.table.ChatTable;

import java.util.ArrayList;

import lib.util.TimeUtil;
import lib.util.VoicePlayer;

public class MessageAdapter extends BaseAdapter<Holder, ChatTable> {
    /**
     * Avatar URL for sent rows; remoteAvatar is used for received rows.
     */
    private String selfAvatar;
    private String remoteAvatar;
    /**
     * Host used to launch the large-picture screen, supplied through setActivity before picture
     * bubbles are tapped.
     */
    private Activity mActivity;

    /**
     * Row whose voice bubble was tapped last; it stays set after stopVoiceAnimate, so later start
     * or stop calls still act on that row.
     */
    private Holder animationHolder;

    /**
     * Frame animation taken from that row's iv_anim; null before any voice tap and after
     * stopVoiceAnimate.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Receives resend taps; while null, those taps are ignored.
     */
    private ChatItemListener chatItemListener;

    public MessageAdapter(Context context, ArrayList<ChatTable> datas) {
        super(context, datas);
    }

    public void setSelfAvatar(String url) {
        this.selfAvatar = url;
    }

    public void setRemoteAvatar(String url) {
        this.remoteAvatar = url;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setChatItemListener(ChatItemListener chatItemListener) {
        this.chatItemListener = chatItemListener;
    }

    /**
     * Sent types 0 to 3 map to view types 0 to 3 and received ones to 4 to 7, so a received voice
     * message (type 2) gets view type 6. Any other message type falls back to the text view type
     * of its side.
     */
    @Override
    public int getItemViewType(int position) {
        ChatTable chatTable = getItem(position);
        // sent messages use view types 0-3, received ones 4-7
        if (chatTable.issend) {
            if (chatTable.type == 0) {
                return 0;
            } else if (chatTable.type == 1) {
                return 1;
            } else if (chatTable.type == 2) {
                return 2;
            } else if (chatTable.type == 3) {
                return 3;
            }
            // Unknown sent types render with the sent text layout.
            return 0;
        } else {
            if (chatTable.type == 0) {
                return 4;
            } else if (chatTable.type == 1) {
                return 5;
            } else if (chatTable.type == 2) {
                return 6;
            } else if (chatTable.type == 3) {
                return 7;
            }
            return 4;
        }

    }

    /**
     * View types 0 to 3 inflate right-side layouts and 4 to 7 left-side ones; the null return is
     * reached only for types getItemViewType never produces.
     */
    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_right_txt, parent, false);
        } else if (viewType == 1) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_right_pic, parent, false);
        } else if (viewType == 2) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_right_voice, parent, false);
        } else if (viewType == 3) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_right_gift, parent, false);
        } else if (viewType == 4) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_txt, parent, false);
        } else if (viewType == 5) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_pic, parent, false);
        } else if (viewType == 6) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_voice, parent, false);
        } else if (viewType == 7) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_gift, parent, false);
        }
        return null;
    }

    @Override
    protected Holder createViewHolder(ViewGroup parent, View view, int viewType) {
        Holder holder = new Holder(view);
        return holder;
    }

    /**
     * A message type outside 0 to 3 gets only the shared binding, even though it was inflated with
     * a text layout.
     */
    @Override
    protected void afterBindViewHolder(Holder holder, int position) {
        ChatTable chatTable = getItem(position);

        showCommon(holder, position, chatTable);
        if (chatTable.type == 0) {
            showTxt(holder, position, chatTable);
        } else if (chatTable.type == 1) {
            showPic(holder, position, chatTable);
        } else if (chatTable.type == 2) {
            showVoice(holder, position, chatTable);
        } else if (chatTable.type == 3) {
            showGift(holder, position, chatTable);
        }
    }

    private void showCommon(Holder holder, int position, ChatTable chatTable) {

        // Sent rows show the user's own avatar, received rows the other party's.
        if (chatTable.issend) {
            ImageLoader.loadWithPlaceholder(getContext(), holder.iv_avatar, selfAvatar);
        } else {
            ImageLoader.loadWithPlaceholder(getContext(), holder.iv_avatar, remoteAvatar);
        }
        if (needShowTime(position)) {
            holder.tv_time.setText(TimeUtil.format(chatTable.time, "MM-dd HH:mm"));
            holder.tv_time.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the header's space reserved, so the row height does
            // not depend on whether the time is shown.
            holder.tv_time.setVisibility(View.INVISIBLE);
        }
        // Any record not marked success shows the resend marker.
        if (chatTable.success) {
            holder.v_resend.setVisibility(View.INVISIBLE);
        } else {
            holder.v_resend.setVisibility(View.VISIBLE);
        }
        // A fresh listener is attached on every bind, so a recycled holder always refers to the
        // record it currently shows.
        holder.v_resend.setOnClickListener(new MessageClickListener(chatTable, holder));
    }

    private void showTxt(Holder holder, int position, ChatTable chatTable) {
        holder.tv_text.setText(chatTable.text);
    }

    private void showGift(Holder holder, int position, ChatTable chatTable) {
        // Gift rows append the gift name directly to the text, with no separator.
        holder.tv_text.setText(chatTable.text + chatTable.giftname);
    }

    private void showPic(Holder holder, int position, ChatTable chatTable) {
        ImageLoader.load((Object) getContext(), holder.iv_pic, chatTable.file);
        holder.bubbleLL.setOnClickListener(new MessageClickListener(chatTable, holder));
    }

    /**
     * Drawable of the last tapped voice row, or null when none is active.
     */
    public AnimationDrawable getAnimationDrawable() {
        return animationDrawable;
    }

    private void showVoice(Holder holder, int position, ChatTable chatTable) {
        // Divides by 1000 and truncates, so 2500 becomes 2 and is displayed as 2".
        int interval = (int) (chatTable.interval / 1000);
        holder.tv_interval.setText(interval + "\"");
        holder.bubbleLL.setOnClickListener(new MessageClickListener(chatTable, holder));
    }

    /**
     * Shows the animated icon on the last tapped voice row and starts its frames; before any voice
     * tap there is nothing to start.
     */
    public void startVoiceAnimate() {
        if (animationHolder != null) {
            if (animationHolder.iv_anim != null) {
                animationHolder.iv_anim.setVisibility(View.VISIBLE);
            }
            if (animationHolder.iv_voice != null) {
                animationHolder.iv_voice.setVisibility(View.GONE);
            }
        }
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    /**
     * Stops the animation, rewinds it to frame 0 and drops it, then restores the static voice
     * icon; the holder itself is kept.
     */
    public void stopVoiceAnimate() {
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
            animationDrawable = null;
        }
        if (animationHolder != null) {
            if (animationHolder.iv_anim != null) {
                animationHolder.iv_anim.setVisibility(View.GONE);
            }
            if (animationHolder.iv_voice != null) {
                animationHolder.iv_voice.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The first row always gets a header; later rows get one when the gap to the previous message
     * exceeds 15 whole minutes. Times are divided by 1000 and then by 60, so a gap of 960000 gives
     * 16 and shows the header, while 900000 gives exactly 15 and hides it. The absolute value
     * makes the result independent of list order.
     */
    private boolean needShowTime(int position) {
        if (position == 0) {
            return true;
        }
        ChatTable pre = getDatas().get(position - 1);
        ChatTable cur = getDatas().get(position);
        long interval = Math.abs((cur.time - pre.time) / 1000 / 60);
        return interval > 15;
    }

    /**
     * One listener class serves both the bubble and the resend view, telling them apart by the
     * clicked view's id; it keeps the record and holder of the row it was bound to.
     */
    private class MessageClickListener implements View.OnClickListener {

        private ChatTable table;
        private Holder holder;

        public MessageClickListener(ChatTable table, Holder holder) {
            this.table = table;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.bubbleLL:
                    if (table.type == 1) { // 图片
                        // The same file path serves as both the large image and the thumbnail, and
                        // the target screen is found by its router key.
                        Intent intent = new Intent();
                        PicItem picItem = new PicItem();
                        picItem.large = table.file;
                        picItem.thum = table.file;
                        intent.putExtra("PICPATH", picItem);
                        ActivityRouter.getActivity("LARGEPICACTIVITY").launch(mActivity, intent);
                    } else if (table.type == 2) {
                        // Resets any previous voice row to its first frame and static icon before
                        // this row becomes the animated one, so only one row shows the animated
                        // state.
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                            animationDrawable.selectDrawable(0);
                        }
                        if (animationHolder != null) {
                            animationHolder.iv_anim.setVisibility(View.GONE);
                            animationHolder.iv_voice.setVisibility(View.VISIBLE);
                        }
                        // The cast requires this row's iv_anim drawable to be an
                        // AnimationDrawable. Playback starts here, but the frames start only when
                        // startVoiceAnimate is called.
                        animationDrawable = (AnimationDrawable) holder.iv_anim.getDrawable();
                        animationHolder = holder;
                        VoicePlayer.getInstance().play(table.file);
                    }
                    break;
                case R.id.v_resend:
                    // Resend taps are forwarded with the bound record.
                    if (chatItemListener != null) {
                        chatItemListener.onResendClick(table);
                    }
                    break;
            }
        }
    }
}
