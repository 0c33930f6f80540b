/*
 * Lets the user pick up to three hobby tags for a room and saves them. Tag names come from the
 * hobby list endpoint, queried with the room number from the intent, and become unselected items
 * in mTags. A TagListData event is then posted, and this activity subscribes to it and builds the
 * tag rows on the main thread. Tapping a tag toggles it and keeps three parallel selection lists
 * in order, dropping the oldest pick past three. Submit sends the selected names as one
 * comma-joined string to the hobby set endpoint and closes the screen without waiting for the
 * reply.
 */
package com.bratetix.commonapp.module.editinfo.widget.hobby;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.room.YXItem;
import com.bratetix.commonapp.pojo.user.HobbyListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelfHobbyActivity extends BaseTitleActivity {
    private ImageView iv_back;
    private TextView tv_submit;
    private LinearLayout tagsLL;
    /**
     * Room number sent as the roomnumber parameter on both requests; onGetIntent replaces it with
     * the intent extra, which is null if the extra is absent.
     */
    private String mRoomNumber = "";
    /**
     * Every tag from the last successful list response, in server order; a tag's position here
     * also picks its row slot and its colour.
     */
    private ArrayList<YXItem> mTags;
    /**
     * Row that showTags is currently filling; a new one starts at positions 0, 3, 5, 8, and so on.
     */
    private LinearLayout mOpLinear;
    /**
     * Parallel with mSelectedTags and mSelectedBGs, all in selection order so index 0 is the
     * oldest pick; each is created lazily on first use.
     */
    private ArrayList<TextView> mSelectedTextViews;
    /**
     * Colour index strings of the selected tags, kept so an evicted tag can be restyled with its
     * own colour.
     */
    private ArrayList<String> mSelectedBGs;
    private ArrayList<YXItem> mSelectedTags;
    /**
     * Reused as the event object; it carries no data, and the handler reads mTags instead.
     */
    private TagListData tagListData = new TagListData();

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_self_hobby);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mRoomNumber = intent.getStringExtra("ROOMNUMBER");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered ahead of super.onCreate and paired with the unregister in onDestroy; until
        // then the default bus keeps a reference to this activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        getTags();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tagsLL = (LinearLayout) findViewById(R.id.tagsLL);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // setTags only starts the request, so the screen finishes at once and the reply is
                // handled in the callback afterwards.
                setTags();
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN mode runs this on the UI thread even when the event is posted from the HTTP callback,
     * so views can be built here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagChange(TagListData data) {
        showTags();
    }

    private void setTags() {//设置自己的标签
        ActionParam actionParam = new ActionParam();
        actionParam.addParam("roomnumber", mRoomNumber);
        // Joins the selected names with commas and trims the last comma, e.g. [music, film] gives
        // "music,film"; with no tap yet or nothing selected, hobby is sent as an empty string.
        String str = "";
        if (mSelectedTags != null) {
            for (YXItem item : mSelectedTags) {
                str += item.name + ",";
            }
            int length = str.length();
            if (length > 0) {
                str = str.substring(0, length - 1);
            }

        }
        actionParam.addParam("hobby", str);
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.mainHost + "v2/hobby/set?", actionParam, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String responseInfo) {
                try {
                    ResponseResult result = new Gson().fromJson(responseInfo, ResponseResult.class);
                    // Success is the string code "200"; any other code shows the server message,
                    // and a parse failure or a null result ends in the catch.
                    if ("200".equals(result.getApi_code())) {
                        showApiSuccess(result.getApi_msg());
                        UserManager.postUserQuery();//更新用户信息
                    } else {
                        showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    showJsonError();
                }


            }

            @Override
            public void onFailure(CallMessage message, Throwable e) {
                showNetException();
            }
        });
    }

    private void getTags() {//获取标签数据
        // Replaced before the request so showTags reads this list; it stays empty if the request
        // fails or returns no names.
        mTags = new ArrayList<>();
        ActionParam actionParam = new ActionParam();
        actionParam.addParam("roomnumber", mRoomNumber);
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.mainHost + "v2/hobby/list?", actionParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String responseInfo) {
                try {
                    HobbyListResponse response = new Gson().fromJson(responseInfo, HobbyListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ArrayList<String> strings = response.data;
                        ArrayList<YXItem> data = new ArrayList<>();
                        // An empty or missing name list leaves mTags empty and posts no event, so
                        // no rows are built.
                        if (strings != null && strings.size() != 0) {
                            mTags.clear();

                            for (String stringData : strings) {
                                YXItem yxItem = new YXItem();
                                yxItem.name = stringData;
                                // Every tag starts unselected because the response carries names
                                // only.
                                yxItem.ischoose = "0";
                                data.add(yxItem);
                            }
                            mTags.addAll(data);
                            // Delivered to onTagChange, which builds the rows from mTags.
                            EventBus.getDefault().post(tagListData);

                        }

                    } else {
                        showApiError(response.getApi_msg());
                    }
                } catch (Exception e) {
                    showJsonError();
                }
            }
        });
    }

    // Rows alternate between three and two tags; empty weighted views space them out.
    private void showTags() {
        // Positions 0-2 go in a three-tag row spaced gap, tag, gap, tag, gap, tag, gap with weight
        // 1 each. Positions 3-4 go in a two-tag row weighted 4, tag, 1, tag, 4 so the pair sits
        // near the centre. With 7 tags the rows are [0,1,2], [3,4], [5,6].
        int size = mTags.size();
        for (int i = 0; i < size; i++) {
            // In Java (i - 3) % 5 is negative for i < 3, so this check and those below match only
            // i % 5 == 3 or 4 once i reaches 3.
            if (i % 5 == 0 || (i - 3) % 5 == 0) {
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout.setPadding(10, 0, 10, 0);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(70, this));
                tagsLL.addView(linearLayout, lp);
                mOpLinear = linearLayout;
            }
            if (mOpLinear == null) {
                continue;
            }

            YXItem item = mTags.get(i);

            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            LinearLayout.LayoutParams tagLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(50, this));
            int plr = ScreenUtil.dpToPx(25, this);
            textView.setPadding(plr, 0, plr, 0);
            // Leading gap before each tag: weight 1 in a three-tag row, weight 4 before the first
            // of a pair and weight 1 between the pair.
            if (i % 5 == 0 || i % 5 == 1 || i % 5 == 2) {
                View space = new View(this);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, 0, 1);
                mOpLinear.addView(space, lp2);
            } else if ((i - 3) % 5 == 0) {
                View space = new View(this);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, 0, 4);
                mOpLinear.addView(space, lp2);
            } else if ((i - 3) % 5 == 1) {
                View space = new View(this);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, 0, 1);
                mOpLinear.addView(space, lp2);
            }
            mOpLinear.addView(textView, tagLP);

            // The third tag of a three-tag row always closes with weight 1, and the second of a
            // pair closes with weight 4. A row cut short by the last tag gets the same trailing
            // gap so its spacing stays balanced, e.g. 4 tags end with a row of 4, tag, 4.
            if (i % 5 == 2) {
                View space = new View(this);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, 0, 1);
                mOpLinear.addView(space, lp2);
            } else if ((i - 3) % 5 == 1) {
                View space = new View(this);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, 0, 4);
                mOpLinear.addView(space, lp2);
            } else if (i % 5 == 0 || i % 5 == 1) {
                if (i == size - 1) {
                    View space = new View(this);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, 0, 1);
                    mOpLinear.addView(space, lp2);
                }
            } else if ((i - 3) % 5 == 0) {
                if (i == size - 1) {
                    View space = new View(this);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, 0, 4);
                    mOpLinear.addView(space, lp2);
                }
            }
            textView.setText(item.name);

            // Colour index cycles 1 to 12 by position, e.g. position 13 gives "2". It names the
            // colour and the _on/_no drawables, which are looked up by resource name.
            String colorIndex = (i % 12 + 1) + "";

            // Items already marked chosen are styled as selected and recorded in all three lists;
            // the contains checks keep a rebuild from adding them twice.
            if ("1".equals(item.ischoose)) {
                if (mSelectedTextViews == null) {
                    mSelectedTextViews = new ArrayList<>();
                }
                if (mSelectedTags == null) {
                    mSelectedTags = new ArrayList<>();
                }
                if (mSelectedBGs == null) {
                    mSelectedBGs = new ArrayList<>();
                }
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setBackgroundResource(getResources().getIdentifier("shape_tag_" + colorIndex + "_on", "drawable", getPackageName()));
                if (!mSelectedTags.contains(item)) {
                    mSelectedTags.add(item);
                }
                if (!mSelectedTextViews.contains(textView)) {
                    mSelectedTextViews.add(textView);
                }
                if (!mSelectedBGs.contains(colorIndex)) {
                    mSelectedBGs.add(colorIndex);
                }
            } else {
                textView.setTextColor(getResources().getColor(getResources().getIdentifier("shape_tag_" + colorIndex, "color", getPackageName())));
                textView.setBackgroundResource(getResources().getIdentifier("shape_tag_" + colorIndex + "_no", "drawable", getPackageName()));
            }


            // State lives in item.ischoose, so a toggle here changes what setTags sends.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mSelectedTextViews == null) {
                        mSelectedTextViews = new ArrayList<>();
                    }
                    if (mSelectedTags == null) {
                        mSelectedTags = new ArrayList<>();
                    }
                    if (mSelectedBGs == null) {
                        mSelectedBGs = new ArrayList<>();
                    }
                    // Deselecting removes the tag from all three lists by value and restores its
                    // unselected colours.
                    if ("1".equals(item.ischoose)) {
                        //取消选择
                        item.ischoose = "0";
                        if (mSelectedTags.contains(item)) {
                            mSelectedTags.remove(item);
                        }
                        if (mSelectedTextViews.contains(textView)) {
                            mSelectedTextViews.remove(textView);
                        }
                        if (mSelectedBGs.contains(colorIndex)) {
                            mSelectedBGs.remove(colorIndex);
                        }

                        textView.setTextColor(getResources().getColor(getResources().getIdentifier("shape_tag_" + colorIndex, "color", getPackageName())));
                        textView.setBackgroundResource(getResources().getIdentifier("shape_tag_" + colorIndex + "_no", "drawable", getPackageName()));

                    } else {
                        item.ischoose = "1";
                        if (!mSelectedTags.contains(item)) {
                            mSelectedTags.add(item);
                        }
                        if (!mSelectedTextViews.contains(textView)) {
                            mSelectedTextViews.add(textView);
                        }
                        if (!mSelectedBGs.contains(colorIndex)) {
                            mSelectedBGs.add(colorIndex);
                        }
                        textView.setTextColor(Color.parseColor("#ffffff"));
                        textView.setBackgroundResource(getResources().getIdentifier("shape_tag_" + colorIndex + "_on", "drawable", getPackageName()));
                        // At most three picks are kept, so a fourth drops the oldest. E.g. picking
                        // A, B, C and then D unselects A and restyles it, leaving B, C, D. Index 0
                        // is removed from all three lists together to keep them aligned.
                        if (mSelectedTextViews.size() > 3) {
                            TextView firstTextView = mSelectedTextViews.remove(0);
                            YXItem firstItem = mSelectedTags.remove(0);
                            firstItem.ischoose = "0";
                            String firstIndex = mSelectedBGs.remove(0);
                            firstTextView.setTextColor(getResources().getColor(getResources().getIdentifier("shape_tag_" + firstIndex, "color", getPackageName())));
                            firstTextView.setBackgroundResource(getResources().getIdentifier("shape_tag_" + firstIndex + "_no", "drawable", getPackageName()));
                        }
                    }

                }
            });
        }
    }
}
