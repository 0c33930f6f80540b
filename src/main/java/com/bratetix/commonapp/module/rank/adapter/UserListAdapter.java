/*
 * Binds ranking rows of RankItem objects into a list, where a null entry becomes a loading footer
 * that requests more data and every other entry becomes a user row. getItemViewType picks a view
 * type from the item and nowModule, createItemView inflates the matching layout, and
 * afterBindViewHolder fills the shared UserListHolder. When nowModule is 17, position 0 is a
 * header that shows the three entries nested in rankItem1, rankItem2 and rankItem3, and the rows
 * after it are numbered from 4. mMode picks whether each item's receiver or consumer is shown, and
 * mMode with desModule picks how the rank description is built. Each bound row gets its own
 * RankClickListener, which opens user info or toggles follow through the activity given to
 * setActivity, so that activity must be set before any click.
 */
package com.bratetix.commonapp.module.rank.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.rank.RankManager;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

public class UserListAdapter extends BaseAdapter<UserListHolder, RankItem> {

    /**
     * View type values. A null item always maps to LAYOUT_TYPE_LOADMORE, and createItemView
     * compares its argument against these values, so the three must stay distinct.
     */
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;
    private static final int LAYOUT_TYPE_NORMAL_TOP3 = 2;

    /**
     * Created on the first follow click in onFollowClick and reused after that.
     */
    private UserManager userHelper;

    /**
     * Only the value 17 changes behaviour in this adapter: it adds the header view type, hides the
     * medal icons on rows 1 and 2, and shifts the numbering by three. Every other value, including
     * this default of 6, gets the plain row layout.
     */
    private int nowModule = 6;
    /**
     * When this is 2 (and mMode is not 3), descriptions get the previous entry's total along with
     * the current one. Any other value passes only the current total.
     */
    private int desModule = 1;
    /**
     * Used by RankClickListener and onFollowClick. onFollowClick casts it to BaseActivity, so the
     * activity passed in must be one.
     */
    private Activity mActivity;
    /**
     * Guards the footer so onLoadMore fires only once per load. Binding the footer sets it to
     * true, and only setIsLoadMore(false) lets the next footer bind request again.
     */
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;
    /**
     * Supplies the item width and the footer width. When it is null, the screen width from
     * ScreenUtil is used instead.
     */
    private View mainView;
    /**
     * 0 shows receivers and 1 to 3 show consumers. 3 also switches every description to the item's
     * day, hour and minutes. Any other value leaves all users null.
     */
    private int mMode = 0;

    /**
     * Row width cached on the first bind of a non-null item, where 0 means not yet measured. If
     * mainView has not been laid out and reports 0, the width is measured again on the next bind.
     */
    private int mItemWidth;

    public UserListAdapter(Context context, ArrayList<RankItem> list) {
        super(context, list);
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setDesModule(int desModule) {
        this.desModule = desModule;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Passing false re-arms the footer, so the next footer bind calls onLoadMore again.
     */
    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        if (nowModule == 17) {
            if (position == 0) {
                return LAYOUT_TYPE_NORMAL_TOP3;
            }
            return LAYOUT_TYPE_NORMAL;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    public View createItemView(ViewGroup viewGroup, int pos) {
        if (pos == LAYOUT_TYPE_LOADMORE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, viewGroup, false);
        }
        if (nowModule == 6) {
            if (pos == LAYOUT_TYPE_NORMAL) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_rank, viewGroup, false);
            }
        } else if (nowModule == 17) {
            if (pos == LAYOUT_TYPE_NORMAL) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_rank, viewGroup, false);
            } else if (pos == LAYOUT_TYPE_NORMAL_TOP3) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_rank_top3, viewGroup, false);
            }
        }
        // Fallback for every other combination. getItemViewType only produces TOP3 when nowModule
        // is 17, so the header layout never reaches this line.
        return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_rank, viewGroup, false);
    }

    @Override
    protected UserListHolder createViewHolder(ViewGroup viewGroup, View itemView, int pos) {
        return new UserListHolder(itemView);
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public void setRankMode(int mode) {
        this.mMode = mode;
    }

    @Override
    protected void afterBindViewHolder(UserListHolder holder, int pos) {
        RankItem item = getItem(pos);
        if (item != null) {
            // Width is measured lazily on the first real row, because the header translations
            // below are fractions of it.
            if (this.mItemWidth == 0) {
                if (mainView != null) {
                    mItemWidth = mainView.getWidth();
                } else {
                    mItemWidth = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
                }
            }

            // The nested entries feed only the header. On other rows they may be null, and then
            // user1 to user3 stay null.
            RankItem item1 = item.rankItem1;
            RankItem item2 = item.rankItem2;
            RankItem item3 = item.rankItem3;

            User userMain = null;
            User user1 = null;
            User user2 = null;
            User user3 = null;
            int modulePosition = 0;

            // Same selection for the row and its nested entries: receivers for mode 0, consumers
            // for modes 1 to 3. modulePosition copies the mode so the description views can format
            // by it.
            if (mMode == 0) {
                userMain = item.getReceiver();
                if (item1 != null)
                    user1 = item1.getReceiver();
                if (item2 != null)
                    user2 = item2.getReceiver();
                if (item3 != null)
                    user3 = item3.getReceiver();
                modulePosition = 0;
            } else if (mMode == 1) {
                userMain = item.getConsumer();
                if (item1 != null)
                    user1 = item1.getConsumer();
                if (item2 != null)
                    user2 = item2.getConsumer();
                if (item3 != null)
                    user3 = item3.getConsumer();
                modulePosition = 1;
            } else if (mMode == 2) {
                userMain = item.getConsumer();
                if (item1 != null)
                    user1 = item1.getConsumer();
                if (item2 != null)
                    user2 = item2.getConsumer();
                if (item3 != null)
                    user3 = item3.getConsumer();
                modulePosition = 2;
            } else if (mMode == 3) {
                userMain = item.getConsumer();
                if (item1 != null)
                    user1 = item1.getConsumer();
                if (item2 != null)
                    user2 = item2.getConsumer();
                if (item3 != null)
                    user3 = item3.getConsumer();
                modulePosition = 3;
            }

            // A new listener is made on each bind, so a recycled view's clicks always refer to the
            // users bound most recently.
            RankClickListener mRankClickListener = new RankClickListener(userMain);
            mRankClickListener.setFirstUser(user1);
            mRankClickListener.setSecondUser(user2);
            mRankClickListener.setThirdUser(user3);

            // Position 0 always shows the first-place medal. Positions 1 and 2 show the second and
            // third medals except when nowModule is 17, where those positions are ordinary rows
            // after the header. Later rows hide the icon.
            if (holder.iv_icon != null) {
                if (pos == 0) {
                    holder.iv_icon.setVisibility(View.VISIBLE);
                    holder.iv_icon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.list_one));
                } else if (pos == 1) {
                    if (nowModule == 17) {
                        holder.iv_icon.setVisibility(View.GONE);
                    } else {
                        holder.iv_icon.setVisibility(View.VISIBLE);
                        holder.iv_icon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.list_two));
                    }
                } else if (pos == 2) {
                    if (nowModule == 17) {
                        holder.iv_icon.setVisibility(View.GONE);
                    } else {
                        holder.iv_icon.setVisibility(View.VISIBLE);
                        holder.iv_icon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.list_three));
                    }
                } else {
                    holder.iv_icon.setVisibility(View.GONE);
                }
            }

            // The number text is hidden where a medal is shown. With nowModule 17, rows 1 and 2
            // have no medal, so they show their number.
            if (holder.tv_position != null) {
                if (pos == 0) {
                    holder.tv_position.setVisibility(View.GONE);
                } else if (pos == 1) {
                    if (nowModule == 17) {
                        holder.tv_position.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_position.setVisibility(View.GONE);
                    }
                } else if (pos == 2) {
                    if (nowModule == 17) {
                        holder.tv_position.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_position.setVisibility(View.GONE);
                    }
                } else {
                    holder.tv_position.setVisibility(View.VISIBLE);
                }

                // With nowModule 17 the header holds ranks 1 to 3, so pos 1 shows "4" (1 + 3).
                // Otherwise pos 3 shows "4" (3 + 1). At pos 0 the text is set but stays hidden.
                if (nowModule == 17) {
                    holder.tv_position.setText(String.valueOf(pos + 3));
                } else {
                    holder.tv_position.setText(String.valueOf(pos + 1));
                }
            }

            // Header sizing: height is 0.71 of the width, truncated to an int. For example, a
            // width of 1080 gives 766.8, which becomes a topHeight of 766.
            if (nowModule == 17 && pos == 0) {
                int topHeight = (int) (mItemWidth * 0.71f);

                holder.itemView.getLayoutParams().width = mItemWidth;
                holder.itemView.getLayoutParams().height = topHeight;
                //header top3
                if (holder.iv_top3bg != null) {
                    holder.iv_top3bg.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.top3_bg));
                }

                // Offsets are fractions of the header size. With topHeight 766, entry 1's avatar
                // moves up by about 459.6. Entries 2 and 3 move sideways by 0.27 of the width
                // (plus or minus 291.6 for a width of 1080) and sit slightly lower, with their
                // info blocks sharing the same X so text stays under each avatar.
                float avatarView1Y = -topHeight * 0.6f;
                float info1Y = topHeight * 0.39999998f;

                float avatarView2X = -mItemWidth * 0.27f;
                float avatarView2Y = -topHeight * 0.48f;
                float info2Y = topHeight * 0.52f;

                float avatarView3X = mItemWidth * 0.27f;
                float avatarView3Y = -topHeight * 0.43f;
                float info3Y = topHeight * 0.57f;

                // Every translation is set explicitly, including an X of 0 for entry 1, so a
                // recycled view keeps no offset from an earlier bind. The avatar containers report
                // their own ids to the listener, which maps them to the matching nested user.
                if (holder.avatarView1RL != null) {
                    holder.avatarView1RL.setVisibility(View.VISIBLE);
                    holder.avatarView1RL.setTranslationY(avatarView1Y);
                    holder.avatarView1RL.setTranslationX(0);
                    holder.avatarView1RL.setOnClickListener(mRankClickListener);
                }
                if (holder.info1LL != null) {
                    holder.info1LL.setVisibility(View.VISIBLE);
                    holder.info1LL.setTranslationX(0);
                    holder.info1LL.setTranslationY(info1Y);
                }

                if (holder.avatarView2RL != null) {
                    holder.avatarView2RL.setVisibility(View.VISIBLE);
                    holder.avatarView2RL.setTranslationY(avatarView2Y);
                    holder.avatarView2RL.setTranslationX(avatarView2X);
                    holder.avatarView2RL.setOnClickListener(mRankClickListener);
                }
                if (holder.info2LL != null) {
                    holder.info2LL.setVisibility(View.VISIBLE);
                    holder.info2LL.setTranslationX(avatarView2X);
                    holder.info2LL.setTranslationY(info2Y);
                }

                if (holder.avatarView3RL != null) {
                    holder.avatarView3RL.setVisibility(View.VISIBLE);
                    holder.avatarView3RL.setTranslationY(avatarView3Y);
                    holder.avatarView3RL.setTranslationX(avatarView3X);
                    holder.avatarView3RL.setOnClickListener(mRankClickListener);
                }
                if (holder.info3LL != null) {
                    holder.info3LL.setVisibility(View.VISIBLE);
                    holder.info3LL.setTranslationX(avatarView3X);
                    holder.info3LL.setTranslationY(info3Y);
                }

                // A filled slot shows the nested user. An empty slot shows a placeholder avatar
                // and marks the text views INVISIBLE rather than GONE, so the header keeps its
                // layout.
                if (item1 != null && user1 != null) {
                    if (holder.avatarView1 != null) {
                        holder.avatarView1.setAvatarUrl(ApiUrls.getAvatarUrl(user1.id, user1.update_avatar_time));
                        holder.avatarView1.setGuiZuLevel(user1.guizhu);
                        holder.avatarView1.setLevels(user1.vip_util, user1.viplevel);
                        holder.avatarView1.setVisibility(View.VISIBLE);
                    }

                    if (holder.tv_name1 != null) {
                        holder.tv_name1.setText(user1.nickname);
                        holder.tv_name1.setVisibility(View.VISIBLE);
                    }
                    if (holder.iv_gender1 != null) {
                        holder.iv_gender1.setGender(user1.gender);
                        holder.iv_gender1.setVisibility(View.VISIBLE);
                    }
                    if (holder.levelView1 != null) {
                        holder.levelView1.setLevel(user1.rank_id);
                        holder.levelView1.setVisibility(View.VISIBLE);
                    }
                    // Description choice: mode 3 shows the header item's own day, hour and
                    // minutes. desModule 2 shows an empty previous value, because rank 1 has none
                    // before it. Otherwise only item1's total is shown.
                    if (holder.tv_rankdes1 != null) {
                        if (this.mMode == 3) {
                            holder.tv_rankdes1.setMode(modulePosition);
                            holder.tv_rankdes1.setRankDes(item.day, item.hour, item.minutes);
                        } else if (desModule == 2) {
                            holder.tv_rankdes1.setMode(modulePosition);
                            holder.tv_rankdes1.setRankDes("", item1.total);
                        } else {
                            holder.tv_rankdes1.setMode(modulePosition);
                            holder.tv_rankdes1.setRankDes(item1.total);
                        }
                        holder.tv_rankdes1.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (holder.avatarView1 != null) {
                        holder.avatarView1.setAvatarResId(R.drawable.item_rank_top3_empty);
                        holder.avatarView1.setGuiZuLevel("");
                        holder.avatarView1.setLevels("", "");
                        holder.avatarView1.setVisibility(View.VISIBLE);
                    }
                    if (holder.tv_name1 != null) {
                        holder.tv_name1.setVisibility(View.INVISIBLE);
                    }
                    if (holder.iv_gender1 != null) {
                        holder.iv_gender1.setVisibility(View.INVISIBLE);
                    }
                    if (holder.levelView1 != null) {
                        holder.levelView1.setVisibility(View.INVISIBLE);
                    }
                    if (holder.tv_rankdes1 != null) {
                        holder.tv_rankdes1.setVisibility(View.INVISIBLE);
                    }
                }

                // The second slot follows the same pattern. With desModule 2 its previous value is
                // the first entry's total.
                if (item2 != null && user2 != null) {
                    if (holder.avatarView2 != null) {
                        holder.avatarView2.setAvatarUrl(ApiUrls.getAvatarUrl(user2.id, user2.update_avatar_time));
                        holder.avatarView2.setGuiZuLevel(user2.guizhu);
                        holder.avatarView2.setLevels(user2.vip_util, user2.viplevel);
                        holder.avatarView2.setVisibility(View.VISIBLE);
                    }
                    if (holder.tv_name2 != null) {
                        holder.tv_name2.setText(user2.nickname);
                        holder.tv_name2.setVisibility(View.VISIBLE);
                    }
                    if (holder.iv_gender2 != null) {
                        holder.iv_gender2.setGender(user2.gender);
                        holder.iv_gender2.setVisibility(View.VISIBLE);
                    }
                    if (holder.levelView2 != null) {
                        holder.levelView2.setLevel(user2.rank_id);
                        holder.levelView2.setVisibility(View.VISIBLE);
                    }
                    if (holder.tv_rankdes2 != null) {
                        if (this.mMode == 3) {
                            holder.tv_rankdes2.setMode(modulePosition);
                            holder.tv_rankdes2.setRankDes(item.day, item.hour, item.minutes);
                        } else if (desModule == 2) {
                            holder.tv_rankdes2.setMode(modulePosition);
                            // item1 can be null at this point, and then there is no previous total.
                            if (item1 != null) {
                                holder.tv_rankdes2.setRankDes(item1.total, item2.total);
                            } else {
                                holder.tv_rankdes2.setRankDes("", item2.total);
                            }
                        } else {
                            holder.tv_rankdes2.setMode(modulePosition);
                            holder.tv_rankdes2.setRankDes(item2.total);
                        }
                        holder.tv_rankdes2.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (holder.avatarView2 != null) {
                        holder.avatarView2.setAvatarResId(R.drawable.item_rank_top3_empty);
                        holder.avatarView2.setGuiZuLevel("");
                        holder.avatarView2.setLevels("", "");
                        holder.avatarView2.setVisibility(View.VISIBLE);
                    }
                    if (holder.tv_name2 != null) {
                        holder.tv_name2.setVisibility(View.INVISIBLE);
                    }
                    if (holder.iv_gender2 != null) {
                        holder.iv_gender2.setVisibility(View.INVISIBLE);
                    }
                    if (holder.levelView2 != null) {
                        holder.levelView2.setVisibility(View.INVISIBLE);
                    }
                    if (holder.tv_rankdes2 != null) {
                        holder.tv_rankdes2.setVisibility(View.INVISIBLE);
                    }
                }

                // Third slot. With desModule 2 it pairs item2's total with item3's, mirroring the
                // second slot.
                if (item3 != null && user3 != null) {
                    if (holder.avatarView3 != null) {
                        holder.avatarView3.setAvatarUrl(ApiUrls.getAvatarUrl(user3.id, user3.update_avatar_time));
                        holder.avatarView3.setGuiZuLevel(user3.guizhu);
                        holder.avatarView3.setLevels(user3.vip_util, user3.viplevel);
                        holder.avatarView3.setVisibility(View.VISIBLE);
                    }
                    if (holder.tv_name3 != null) {
                        holder.tv_name3.setText(user3.nickname);
                        holder.tv_name3.setVisibility(View.VISIBLE);
                    }
                    if (holder.iv_gender3 != null) {
                        holder.iv_gender3.setGender(user3.gender);
                        holder.iv_gender3.setVisibility(View.VISIBLE);
                    }
                    if (holder.levelView3 != null) {
                        holder.levelView3.setLevel(user3.rank_id);
                        holder.levelView3.setVisibility(View.VISIBLE);
                    }
                    if (holder.tv_rankdes3 != null) {
                        if (this.mMode == 3) {
                            holder.tv_rankdes3.setMode(modulePosition);
                            holder.tv_rankdes3.setRankDes(item.day, item.hour, item.minutes);
                        } else if (desModule == 2) {
                            holder.tv_rankdes3.setMode(modulePosition);
                            holder.tv_rankdes3.setRankDes(item2.total, item3.total);
                        } else {
                            holder.tv_rankdes3.setMode(modulePosition);
                            holder.tv_rankdes3.setRankDes(item3.total);
                        }
                        holder.tv_rankdes3.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (holder.avatarView3 != null) {
                        holder.avatarView3.setAvatarResId(R.drawable.item_rank_top3_empty);
                        holder.avatarView3.setGuiZuLevel("");
                        holder.avatarView3.setLevels("", "");
                        holder.avatarView3.setVisibility(View.VISIBLE);
                    }
                    if (holder.tv_name3 != null) {
                        holder.tv_name3.setVisibility(View.INVISIBLE);
                    }
                    if (holder.iv_gender3 != null) {
                        holder.iv_gender3.setVisibility(View.INVISIBLE);
                    }
                    if (holder.levelView3 != null) {
                        holder.levelView3.setVisibility(View.INVISIBLE);
                    }
                    if (holder.tv_rankdes3 != null) {
                        holder.tv_rankdes3.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // The main row fields always come from userMain, the user picked from the item itself
            // by mMode.
            if (holder.tv_name != null) {
                holder.tv_name.setText(userMain.nickname);
            }

            if (holder.avatarView != null) {
                holder.avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(userMain.id, userMain.update_avatar_time));
                holder.avatarView.setGuiZuLevel(userMain.guizhu);
                holder.avatarView.setLevels(userMain.vip_util, userMain.viplevel);
            }
            if (holder.iv_gender != null) {
                holder.iv_gender.setGender(userMain.gender);
            }
            if (holder.levelView != null) {
                holder.levelView.setLevel(userMain.rank_id);
            }
            // The follow indicator shares the row listener, which tells it apart by the
            // R.id.iv_status id.
            if (holder.iv_status != null) {
                holder.iv_status.setData(userMain.isFollow());
                holder.iv_status.setOnClickListener(mRankClickListener);
            }
            if (holder.tv_sumary != null) {
                holder.tv_sumary.setSummary(userMain.summary);
            }
            // The description for the main row. With desModule 2 the previous total comes from the
            // entry ranked just above.
            if (holder.tv_rankdes != null) {
                if (this.mMode == 3) {
                    holder.tv_rankdes.setMode(modulePosition);
                    holder.tv_rankdes.setRankDes(item.day, item.hour, item.minutes);
                } else if (desModule == 2) {
                    RankItem preItem = null;
                    // With nowModule 17, the row above pos 1 is rank 3, held in the header's
                    // rankItem3, so the lookup goes there. From pos 2 on, the row above is
                    // getItem(pos - 1).
                    if (nowModule == 17) {
                        if (pos == 1) {
                            RankItem item0 = getItem(0);//the top3 header row holds the previous rank as its third entry
                            preItem = item0.rankItem3;
                        } else {
                            preItem = getItem(pos - 1);
                        }
                    } else {
                        // Outside module 17, pos 0 has nothing above it, so preItem stays null and
                        // an empty previous value is passed.
                        if (pos != 0) {
                            preItem = getItem(pos - 1);
                        }
                    }
                    if (preItem != null) {
                        holder.tv_rankdes.setMode(modulePosition);
                        holder.tv_rankdes.setRankDes(preItem.total, item.total);
                    } else {
                        holder.tv_rankdes.setMode(modulePosition);
                        holder.tv_rankdes.setRankDes("", item.total);
                    }
                } else {
                    holder.tv_rankdes.setMode(modulePosition);
                    holder.tv_rankdes.setRankDes(item.total);
                }
            }

            // Whole-row clicks carry the row's own id, so they fall to the listener's default
            // branch.
            holder.itemView.setOnClickListener(mRankClickListener);
        } else {
            // Footer row: it is stretched to the same width source that real rows use.
            if (mainView == null) {
                holder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // The first footer bind after a reset requests the next page. Further binds do nothing
            // until setIsLoadMore(false) is called.
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }
    }

    /**
     * Holds the users shown in one bound row and routes each click by the clicked view's id.
     */
    private class RankClickListener implements View.OnClickListener {

        private User itemUser;
        private User firstUser;
        private User secondUser;
        private User thirdUser;

        public void setFirstUser(User user) {
            this.firstUser = user;
        }

        public void setSecondUser(User user) {
            this.secondUser = user;
        }

        public void setThirdUser(User user) {
            this.thirdUser = user;
        }

        public RankClickListener(User itemUser) {
            this.itemUser = itemUser;
        }

        @Override
        public void onClick(View v) {
            // Each header avatar or info block id opens its own nested user. The follow view
            // toggles follow for the row user. Any other id is treated as a whole-row click.
            switch (v.getId()) {
                case R.id.avatarView1RL:
                case R.id.info1LL:
                    RankManager.openUserInfo(mActivity, firstUser);
                    break;
                case R.id.avatarView2RL:
                case R.id.info2LL:
                    RankManager.openUserInfo(mActivity, secondUser);
                    break;
                case R.id.avatarView3RL:
                case R.id.info3LL:
                    RankManager.openUserInfo(mActivity, thirdUser);
                    break;
                case R.id.iv_status:
                    // Uses the row user's current is_follow value to decide between follow and
                    // unfollow.
                    onFollowClick(itemUser.is_follow, itemUser.id);
                    break;
                default:
                    // A whole-row click opens the row user only when there is no first nested
                    // user. This holds for every normal row, but a header with a first entry
                    // ignores row clicks and relies on its avatar areas instead.
                    if (firstUser == null) {
                        RankManager.openUserInfo(mActivity, itemUser);
                    }
                    break;
            }
        }
    }

    /**
     * An isFollow of "1" unfollows uid, and any other value, null included, follows. Writing
     * "1".equals(...) keeps a null value from throwing.
     */
    private void onFollowClick(String isFollow, final String uid) {
        if (userHelper == null) {
            // Needs mActivity set, because the manager is built from its application the first
            // time a follow click happens.
            userHelper = new UserManager(mActivity.getApplication());
        }
        if ("1".equals(isFollow)) {
            // Both calls cast mActivity to BaseActivity, so any other activity type throws
            // ClassCastException here.
            userHelper.unfollowUser((BaseActivity) mActivity, uid);
        } else {
            userHelper.followUser((BaseActivity) mActivity, uid);
        }
    }
}
