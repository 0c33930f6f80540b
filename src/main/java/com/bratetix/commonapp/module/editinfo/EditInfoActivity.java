/*
 * Profile editor where each row changes one field and saves it at once. Text fields open an editor
 * activity for a result keyed by a REQ_ code. Gender, birthday, emotion and hometown open a lazily
 * built dialog whose listener saves. Either way, a UserSaveParams with only that field set goes to
 * save(), which hands it to UserManager.saveProfile; the labels are not changed locally but
 * redrawn by showInfo when a NotifyUserData event arrives. The avatar is a chain of results
 * through mTakePhoto: camera or gallery, then crop, then upload.
 */
package com.bratetix.commonapp.module.editinfo;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.city.db.CityDataBase;
import com.bratetix.commonapp.module.city.db.CityDataBaseHolder;
import com.bratetix.commonapp.module.city.db.table.CityTable;
import com.bratetix.commonapp.module.city.db.table.ProvinceTable;
import com.bratetix.commonapp.module.editinfo.dialog.CityPickDialog;
import com.bratetix.commonapp.module.editinfo.dialog.DateDialog;
import com.bratetix.commonapp.module.editinfo.dialog.EmotionDialog;
import com.bratetix.commonapp.module.editinfo.dialog.GenderDialog;
import com.bratetix.commonapp.module.editinfo.widget.EditHeightActivity;
import com.bratetix.commonapp.module.editinfo.widget.EditJobActivity;
import com.bratetix.commonapp.module.editinfo.widget.EditNickActivity;
import com.bratetix.commonapp.module.editinfo.widget.EditSummaryActivity;
import com.bratetix.commonapp.module.editinfo.widget.EditXingGeActivity;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.module.user.UserSaveParams;
import com.bratetix.commonapp.module.upload.UploadManager;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.imagecrop.ImageCropActivity;
import com.bratetix.commonapp.widget.dialog.PhotoTypeDialog;
import com.bratetix.commonbase.config.PathConfig;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import lib.util.PhotoPicker;
import lib.util.StringUtil;
import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Personal centre - edit profile (EDITINFOACTIVITY): each item is saved through users/save as soon as its editor or dialog is done,
 * and shown again once the server's user is in UserCache (NotifyUserData). Avatar: camera or gallery -> ImageCropActivity crop -> action=avatar upload.
 * The hometown uses CityPickDialog; the live cover (EditLiveCoverActivity) and hobbies (SELFHOBBYACTIVITY) are saved by their own screens.
 */
public class EditInfoActivity extends BaseTitleActivity {

    /**
     * Request codes must stay distinct because onActivityResult routes purely on them. The first
     * five carry edited text back, while 6 to 8 are the camera, gallery and crop steps of the
     * avatar flow.
     */
    private static final int REQ_NICK = 1;
    private static final int REQ_JOB = 2;
    private static final int REQ_SUMMARY = 3;
    private static final int REQ_XINGGE = 4;
    private static final int REQ_HEIGHT = 5;
    private static final int REQ_CAMERA = 6;
    private static final int REQ_DCIM = 7;
    private static final int REQ_CROP = 8;

    private ImageView iv_avatar;
    private PhotoTypeDialog mPhotoTypeDialog;
    /**
     * Absolute path of the file the camera writes to. It is set just before launching the camera
     * and read when REQ_CAMERA returns, and it is kept in the saved state so it survives the
     * activity being recreated while the camera app is in front.
     */
    private String mTakePhoto;
    /**
     * Created on the first crop result and reused for later uploads.
     */
    private UploadManager uploadManager;

    private TextView tv_nick;
    private TextView tv_gender;
    private TextView tv_birth;
    private TextView tv_emotion;
    private TextView tv_job;
    private TextView tv_summary;
    private TextView tv_xingge;
    private TextView tv_height;
    private TextView tv_hometown;
    private ImageView iv_cover;
    private TextView tv_hobby;

    /**
     * Dialogs are built on first use and reused, so each listener is attached only once.
     */
    private GenderDialog mGenderDialog;
    private DateDialog mDateDialog;
    private EmotionDialog mEmotionDialog;
    private CityPickDialog mCityPickDialog;
    /**
     * Created lazily in save() and reused for every later save.
     */
    private UserManager userHelper;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editinfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so NotifyUserData
        // reaches this screen for its whole lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        // Restores the pending camera path after recreation, so a REQ_CAMERA result that arrives
        // later still knows which file to crop.
        if (savedInstanceState != null) {
            mTakePhoto = savedInstanceState.getString("mTakePhoto");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads back.
        outState.putString("mTakePhoto", mTakePhoto);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // First fill of every label comes from whatever UserCache holds now.
        showInfo();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_avatar = findViewById(R.id.iv_avatar);
        tv_nick = findViewById(R.id.tv_nick);
        tv_gender = findViewById(R.id.tv_gender);
        tv_birth = findViewById(R.id.tv_birth);
        tv_emotion = findViewById(R.id.tv_emotion);
        tv_job = findViewById(R.id.tv_job);
        tv_summary = findViewById(R.id.tv_summary);
        tv_xingge = findViewById(R.id.tv_xingge);
        tv_height = findViewById(R.id.tv_height);
        tv_hometown = findViewById(R.id.tv_hometown);
        iv_cover = findViewById(R.id.iv_cover);
        tv_hobby = findViewById(R.id.tv_hobby);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Every clickable row must be in this array; a row left out gets no listener and is never
        // routed to onClick.
        int[] ids = {R.id.iv_back, R.id.avatarLL, R.id.nickLL, R.id.genderLL, R.id.birthLL, R.id.emotionLL, R.id.jobLL,
                R.id.summaryLL, R.id.xinggeLL, R.id.heightLL, R.id.hometownLL, R.id.coverLL, R.id.hobbyLL};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Text editors are started for a result so onActivityResult can save their value. The cover
     * screen is started without a result because it saves by itself, and hobbies go through the
     * router.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.avatarLL:
                showPhotoTypeDialog();
                break;
            case R.id.nickLL:
                startActivityForResult(new Intent(this, EditNickActivity.class), REQ_NICK);
                break;
            case R.id.jobLL:
                startActivityForResult(new Intent(this, EditJobActivity.class), REQ_JOB);
                break;
            case R.id.summaryLL:
                startActivityForResult(new Intent(this, EditSummaryActivity.class), REQ_SUMMARY);
                break;
            case R.id.xinggeLL:
                startActivityForResult(new Intent(this, EditXingGeActivity.class), REQ_XINGGE);
                break;
            case R.id.heightLL:
                startActivityForResult(new Intent(this, EditHeightActivity.class), REQ_HEIGHT);
                break;
            case R.id.genderLL:
                showGenderDialog();
                break;
            case R.id.birthLL:
                showDateDialog();
                break;
            case R.id.emotionLL:
                showEmotionDialog();
                break;
            case R.id.hometownLL:
                showCityPickDialog();
                break;
            case R.id.coverLL:
                startActivity(new Intent(this, EditLiveCoverActivity.class));
                break;
            case R.id.hobbyLL:
                Intent intent = new Intent();
                // Passes the cached user's usernumber under the extra key ROOMNUMBER, which the
                // SELFHOBBYACTIVITY route reads.
                intent.putExtra("ROOMNUMBER", UserCache.getInstance().getCache().usernumber);
                ActivityRouter.getActivity("SELFHOBBYACTIVITY").launch(this, intent);
                break;
        }
    }

    /**
     * Handles the camera result before the data == null check, because the photo is taken from the
     * file at mTakePhoto and not from the returned intent, which may be null. If data is present,
     * REQ_CAMERA later hits the default branch and nothing is saved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQ_CAMERA) {
            cropImage(mTakePhoto);
        }
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Starts empty and gets just one field from the case below, so each result saves only the
        // value that was edited.
        UserSaveParams params = new UserSaveParams();
        switch (requestCode) {
            case REQ_DCIM:
                // Turns the gallery URI into a file path and sends it to the same crop step the
                // camera uses. It returns because the avatar is not saved through save().
                cropImage(PhotoPicker.getPathFromUri(this, data.getData()));
                return;
            case REQ_CROP:
                // Uploads the cropped file named by the crop screen's PICPATH extra; the avatar
                // then shows again through the usual user-refresh event.
                if (uploadManager == null) {
                    uploadManager = new UploadManager(getApplication());
                }
                uploadManager.uploadAvatar(this, data.getStringExtra("PICPATH"), true);
                return;
            case REQ_NICK:
                params.nickname = data.getStringExtra("NICKNAME");
                break;
            case REQ_JOB:
                params.job = data.getStringExtra("JOB");
                break;
            case REQ_SUMMARY:
                params.summary = data.getStringExtra("SUMMARY");
                break;
            case REQ_XINGGE:
                params.xingge = data.getStringExtra("XINGGE");
                break;
            case REQ_HEIGHT:
                params.height = data.getStringExtra("HEIGHT");
                break;
            // Unknown codes, and REQ_CAMERA once it has been handled above, leave without calling
            // save.
            default:
                return;
        }
        save(params);
    }

    /**
     * Camera use asks for the CAMERA permission each time it is picked; if the permission is
     * refused, nothing happens. The gallery needs no request here.
     */
    private void showPhotoTypeDialog() {
        if (mPhotoTypeDialog == null) {
            mPhotoTypeDialog = new PhotoTypeDialog(this);
            mPhotoTypeDialog.setListener(new PhotoTypeDialog.PhotoTypeListener() {
                @Override
                public void onCamera() {
                    new RxPermissions(EditInfoActivity.this).request(Manifest.permission.CAMERA).subscribe(granted -> {
                        if (granted) {
                            // The file name comes from TimeUtil.now() inside PathConfig.TEMP_DIR,
                            // so each shot gets a new file in the temp folder.
                            mTakePhoto = PathConfig.TEMP_DIR + TimeUtil.now() + ".jpg";
                            PhotoPicker.takePhoto(EditInfoActivity.this, new File(mTakePhoto), REQ_CAMERA);
                        }
                    });
                }

                @Override
                public void onDcim() {
                    PhotoPicker.pickPhoto(EditInfoActivity.this, REQ_DCIM);
                }
            });
        }
        mPhotoTypeDialog.show();
    }

    /** Crops to a square; the result (PICPATH) comes back to REQ_CROP. */
    private void cropImage(String path) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("PICPATH", path);
        // The meaning of TYPE is set by ImageCropActivity; this screen always sends 0.
        intent.putExtra("TYPE", 0);
        startActivityForResult(intent, REQ_CROP);
    }

    /**
     * A chosen gender is saved right away; the label changes only once the refreshed user arrives.
     */
    private void showGenderDialog() {
        if (mGenderDialog == null) {
            mGenderDialog = new GenderDialog(this);
            mGenderDialog.setListener(new GenderDialog.OnGenderSelectListener() {
                @Override
                public void onGenderSelected(String gender) {
                    UserSaveParams params = new UserSaveParams();
                    params.gender = gender;
                    save(params);
                }
            });
        }
        mGenderDialog.show();
    }

    private void showDateDialog() {
        if (mDateDialog == null) {
            mDateDialog = new DateDialog(this);
            mDateDialog.setListener(new DateDialog.OnDateSelectListener() {
                @Override
                public void onDateSelected(long time, String timeStr) {
                    UserSaveParams params = new UserSaveParams();
                    params.birthday = timeStr;
                    save(params);
                }
            });
        }
        mDateDialog.show();
    }

    private void showEmotionDialog() {
        if (mEmotionDialog == null) {
            mEmotionDialog = new EmotionDialog(this);
            mEmotionDialog.setListener(new EmotionDialog.OnEmotionSelectListener() {
                @Override
                public void onEmotionSelected(String content) {
                    UserSaveParams params = new UserSaveParams();
                    params.emotion = content;
                    save(params);
                }
            });
        }
        mEmotionDialog.show();
    }

    /** Provinces and cities come from the local region tables (synced from the server at start), read on a background thread, then the dialog shows. */
    private void showCityPickDialog() {
        // Each tap rereads the region tables on a new thread. This takes one query for all
        // provinces plus one city query per province, and the cities are grouped in a map keyed by
        // province object.
        new Thread(() -> {
            CityDataBase db = CityDataBaseHolder.getInstance(getApplication()).getDatabase();
            ArrayList<ProvinceTable> provinces = new ArrayList<>(db.provinceDao().getAll());
            HashMap<ProvinceTable, ArrayList<CityTable>> cities = new HashMap<>();
            for (ProvinceTable province : provinces) {
                cities.put(province, new ArrayList<>(db.cityDao().findByProvinceId(province.id)));
            }
            // Back on the main thread, the dialog is skipped when no provinces are stored or the
            // screen is closing. Otherwise the reused dialog gets the freshly read data every
            // time.
            runOnUiThread(() -> {
                if (provinces.isEmpty() || isFinishing()) {
                    return;
                }
                if (mCityPickDialog == null) {
                    mCityPickDialog = new CityPickDialog(this);
                    // Saves province and city names together as one change, from the pair the
                    // dialog reports.
                    mCityPickDialog.setPickListener((province, city) -> {
                        UserSaveParams params = new UserSaveParams();
                        params.province = province.name;
                        params.city = city.name;
                        save(params);
                    });
                }
                mCityPickDialog.setCityData(provinces, cities);
                mCityPickDialog.show();
            });
        }).start();
    }

    /**
     * Fire-and-forget: this method does not wait for the outcome, and the screen updates only when
     * NotifyUserData is later posted.
     */
    private void save(UserSaveParams params) {
        if (userHelper == null) {
            userHelper = new UserManager(getApplication());
        }
        userHelper.saveProfile(this, params);
    }

    /**
     * Delivered on the main thread because showInfo writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoNotify(NotifyUserData data) {
        showInfo();
    }

    /**
     * Redraws every row from UserCache, so it can run any number of times. The avatar URL is
     * rebuilt from userid and update_avatar_time on each call.
     */
    private void showInfo() {
        UserCache cache = UserCache.getInstance().getCache();
        ImageLoader.loadWithPlaceholder(this, iv_avatar, ApiUrls.getAvatarUrl(cache.userid, cache.update_avatar_time));
        tv_nick.setText(cache.nickname);
        // Only the string "1" shows the boy label; any other value, including null, shows the girl
        // label.
        tv_gender.setText(getResources().getString("1".equals(cache.gender) ? R.string.gender_boy : R.string.gender_girl));
        tv_birth.setText(cache.birthday);
        tv_emotion.setText(cache.emotion);
        tv_job.setText(cache.job);
        tv_summary.setText(cache.summary);
        tv_xingge.setText(cache.character);
        tv_height.setText(cache.shengao);
        // An empty city shows a blank hometown, even if the province is set. Otherwise the two
        // parts are joined with a space, so province "A" and city "B" show as "A B".
        tv_hometown.setText(StringUtil.isEmpty(cache.hometown_city) ? "" : cache.hometown_province + " " + cache.hometown_city);
        // With no live_banner, the cover view is left untouched and keeps whatever image it had
        // before.
        if (!StringUtil.isEmpty(cache.live_banner)) {
            ImageLoader.load(this, iv_cover, ApiUrls.getImageUrl(cache.live_banner));
        }
        tv_hobby.setText(cache.hobby);
    }
}
