/*
 * Screen for picking up to three tags for a room. getTags fetches the room's tags into mTags and
 * then posts tagListData on the EventBus. The activity's own main-thread subscriber reacts by
 * running showTags, which lays the tags out in alternating rows of three and two and gives each
 * one a click toggle. Selection is held both in each tag's ischoose flag and in three lists kept
 * side by side (tags, their TextViews, their background indices). Submit sends the selected ids
 * joined by commas and then closes the screen.
 */
package com.bratetix.commonapp.module.room.extra.yingxiang;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.editinfo.widget.hobby.TagListData;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.room.YXItem;
import com.bratetix.commonapp.pojo.room.ZhuboYXResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddZhuBoTagActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private TextView tv_submit;
    private LinearLayout tagsLL;
    /**
     * Stays "" until onGetIntent reads the ROOMNUMBER extra, and is sent as roomnumber with both
     * requests.
     */
    private String mRoomNumber = "";
    private ArrayList<YXItem> mTags;
    /**
     * These three selection lists are created lazily and appended to in the same steps, so when a
     * fourth tag is picked the first entry of each is removed.
     */
    private ArrayList<YXItem> mSelectedTags;
    private ArrayList<TextView> mSelectedTextViews;
    private ArrayList<String> mSelectedBGs;
    /**
     * The same instance is posted after every successful load. It carries no data of its own and
     * only signals that mTags has been filled.
     */
    private TagListData tagListData;
    /**
     * The row that showTags is currently filling, replaced each time a new row starts.
     */
    private LinearLayout mOpLinear;

    public AddZhuBoTagActivity() {
        tagListData = new TagListData();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_zhubo_tag);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mRoomNumber = intent.getStringExtra("ROOMNUMBER");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers before super.onCreate, so the subscriber is already active when base-class
        // creation code runs. It is unregistered in onDestroy.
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
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.tv_submit: {
                // setTags only starts an asynchronous request, and the screen finishes without
                // waiting for its reply.
                setTags();
                finish();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any TagListData posted on the default bus triggers a layout pass. MAIN mode delivers it on
     * the main thread, whichever thread the HTTP callback posted from.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagChange(TagListData data) {
        showTags();
    }

    private void setTags() {
        ActionParam actionParam = new ActionParam();
        actionParam.addParam("roomnumber", mRoomNumber);
        // Ids are joined with commas and the trailing comma is cut off. For example, ids 4 and 9
        // give "4,9," and then "4,9". With nothing selected, or with the list never created, an
        // empty string is sent.
        String id = "";
        if (mSelectedTags != null) {
            for (YXItem item : mSelectedTags) {
                id = id + item.id + ",";
            }
            int length = id.length();
            // 去掉末尾的逗号
            if (length > 0) {
                id = id.substring(0, length - 1);
            }
        }
        actionParam.addParam("yinxiang", id);
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.mainHost + "v2/zhuboyingxiang_set?", actionParam, new lib.okhttp.simple.HttpCallback() {
            @Override
            public void onFailure(CallMessage key, Throwable ex) {
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage key, String result) {
                try {
                    ResponseResult responseResult = new Gson().fromJson(result, ResponseResult.class);
                    showApiSuccess(responseResult.getApi_msg());
                } catch (Exception e) {
                    showJsonError();
                }
            }
        });
    }

    private void getTags() {
        // mTags is replaced with an empty list before the request, so it stays empty unless a
        // successful reply fills it.
        mTags = new ArrayList<>();
        ActionParam actionParam = new ActionParam();
        actionParam.addParam("roomnumber", mRoomNumber);
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.mainHost + "v2/zhuboyingxiang?", actionParam, new lib.okhttp.simple.HttpCallback() {
            @Override
            public void onFailure(CallMessage key, Throwable ex) {
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage key, String result) {
                try {
                    ZhuboYXResponse response = new Gson().fromJson(result, ZhuboYXResponse.class);
                    // Only code "200" with a non-empty data list fills mTags and triggers the
                    // layout, and empty data leaves the screen blank with no message. Any other
                    // code shows the server's message, and a parse failure or a null code lands in
                    // the catch and shows a JSON error.
                    if (response.getApi_code().equals("200")) {
                        ArrayList<YXItem> data = response.data;
                        if (data != null && data.size() != 0) {
                            mTags.clear();
                            mTags.addAll(data);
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

    private void showTags() {
        // Tags are grouped in cycles of five: j 0 to 2 fill one row and j 3 to 4 the next. A row
        // starts at j == 0 or when (i-3)%5 == 0, meaning j == 3. For i below 3, Java's remainder
        // is negative, so the second test never matches there. For example, 7 tags give the rows
        // [0,1,2], [3,4] and [5,6].
        int size = mTags.size();
        for (int i = 0; i < size; i++) {
            int j = i % 5;
            if (j == 0 || (i - 3) % 5 == 0) {
                // Each row is 70dp tall with 10 raw pixels of side padding, and is appended to
                // tagsLL.
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout.setPadding(10, 0, 10, 0);
                LinearLayout.LayoutParams linearParms = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(70, this));
                tagsLL.addView(linearLayout, linearParms);
                mOpLinear = linearLayout;
            }

            if (mOpLinear != null) {
                final YXItem tag = mTags.get(i);
                final TextView tv = new TextView(this);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                LinearLayout.LayoutParams
                        tvParms = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(50, this));
                int padding = ScreenUtil.dpToPx(25, this);
                tv.setPadding(padding, 0, padding, 0);
                // Weighted empty Views place the tags. A three-tag row gets a weight-1 spacer
                // before each tag and one after the third, which spaces them evenly. A two-tag row
                // gets weight 4, a tag, weight 1, a tag and weight 4, which draws the pair toward
                // the centre.
                if (j == 0 || j == 1 || j == 2) {
                    View view = new View(this);
                    LinearLayout.LayoutParams parmsView = new LinearLayout.LayoutParams(0, 0, 1);
                    mOpLinear.addView(view, parmsView);
                } else if ((i - 3) % 5 == 0) {
                    View view = new View(this);
                    LinearLayout.LayoutParams parmsView = new LinearLayout.LayoutParams(0, 0, 4);
                    mOpLinear.addView(view, parmsView);
                } else if ((i - 3) % 5 == 1) {
                    View view = new View(this);
                    LinearLayout.LayoutParams parmsView = new LinearLayout.LayoutParams(0, 0, 1);
                    mOpLinear.addView(view, parmsView);
                }
                mOpLinear.addView(tv, tvParms);
                if (j == 2) {
                    View view = new View(this);
                    LinearLayout.LayoutParams parmsView = new LinearLayout.LayoutParams(0, 0, 1);
                    mOpLinear.addView(view, parmsView);
                } else if ((i - 3) % 5 == 1) {
                    View view = new View(this);
                    LinearLayout.LayoutParams parmsView = new LinearLayout.LayoutParams(0, 0, 4);
                    mOpLinear.addView(view, parmsView);
                } else if (j == 0 || j == 1) {
                    if (i == size - 1) {
                        View view = new View(this);
                        LinearLayout.LayoutParams parmsView = new LinearLayout.LayoutParams(0, 0, 1);
                        mOpLinear.addView(view, parmsView);
                    }

                } else if ((i - 3) % 5 == 0) {
                    if (i == size - 1) {
                        View view = new View(this);
                        LinearLayout.LayoutParams parmsView = new LinearLayout.LayoutParams(0, 0, 4);
                        mOpLinear.addView(view, parmsView);
                    }
                }
                tv.setText(tag.name);
                // Styles cycle through twelve slots, since i%12+1 runs from 1 to 12; for example,
                // i=13 gives "2". The drawables shape_tag_N_on and shape_tag_N_no and the colour
                // shape_tag_N are looked up by name at runtime, so a resource with each of those
                // names is needed for every N from 1 to 12.
                int index = i % 12;
                final String bgIndex = String.valueOf(index + 1);
                // Tags that the server flags "1" start out selected and are recorded in the three
                // selection lists, so they are submitted unless they are toggled off.
                if ("1".equals(tag.ischoose)) {
                    if (mSelectedTextViews == null) {
                        mSelectedTextViews = new ArrayList<>();
                    }
                    if (mSelectedTags == null) {
                        mSelectedTags = new ArrayList<>();
                    }
                    if (mSelectedBGs == null) {
                        mSelectedBGs = new ArrayList<>();
                    }
                    tv.setTextColor(Color.parseColor("#ffffff"));
                    int id = getResources().getIdentifier("shape_tag_" + bgIndex + "_on", "drawable", getPackageName());
                    tv.setBackgroundResource(id);
                    if (!mSelectedTags.contains(tag)) {
                        mSelectedTags.add(tag);
                    }

                    if (!mSelectedTextViews.contains(tv)) {
                        mSelectedTextViews.add(tv);
                    }
                    if (!mSelectedBGs.contains(bgIndex)) {
                        mSelectedBGs.add(bgIndex);
                    }
                } else {
                    tv.setTextColor(getResources().getColor(getResources().getIdentifier("shape_tag_" + bgIndex, "color", getPackageName())));
                    int id = getResources().getIdentifier("shape_tag_" + bgIndex + "_no", "drawable", getPackageName());
                    tv.setBackgroundResource(id);
                }

                // A click toggles the tag. A selected tag gets flag "0", is removed from all three
                // lists and is restyled off. An unselected tag gets flag "1", is appended to the
                // lists and is styled on.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The lists may still be null here if no tag started out selected.
                        if (mSelectedTextViews == null) {
                            mSelectedTextViews = new ArrayList<>();
                        }
                        if (mSelectedTags == null) {
                            mSelectedTags = new ArrayList<>();
                        }
                        if (mSelectedBGs == null) {
                            mSelectedBGs = new ArrayList<>();
                        }
                        if ("1".equals(tag.ischoose)) {
                            tag.ischoose = "0";
                            if (mSelectedTags.contains(tag)) {
                                mSelectedTags.remove(tag);
                            }
                            if (mSelectedTextViews.contains(tv)) {
                                mSelectedTextViews.remove(tv);
                            }
                            if (mSelectedBGs.contains(bgIndex)) {
                                mSelectedBGs.remove(bgIndex);
                            }
                            tv.setTextColor(getResources().getColor(getResources().getIdentifier("shape_tag_" + bgIndex, "color", getPackageName())));
                            tv.setBackgroundResource(getResources().getIdentifier("shape_tag_" + bgIndex + "_no", "drawable", getPackageName()));
                        } else {
                            tag.ischoose = "1";
                            if (!mSelectedTags.contains(tag)) {
                                mSelectedTags.add(tag);
                            }
                            if (!mSelectedTextViews.contains(tv)) {
                                mSelectedTextViews.add(tv);
                            }
                            if (!mSelectedBGs.contains(bgIndex)) {
                                mSelectedBGs.add(bgIndex);
                            }
                            tv.setTextColor(Color.parseColor("#ffffff"));
                            tv.setBackgroundResource(getResources().getIdentifier("shape_tag_" + bgIndex + "_on", "drawable", getPackageName()));
                            // 最多选三个，超出时取消最早选中的
                            if (mSelectedTextViews.size() > 3) {
                                TextView textView = mSelectedTextViews.remove(0);
                                mSelectedTags.remove(0).ischoose = "0";
                                String bg = mSelectedBGs.remove(0);
                                textView.setTextColor(getResources().getColor(getResources().getIdentifier("shape_tag_" + bg, "color", getPackageName())));
                                textView.setBackgroundResource(getResources().getIdentifier("shape_tag_" + bg + "_no", "drawable", getPackageName()));
                            }
                        }

                    }
                });
            }
        }
    }
}
