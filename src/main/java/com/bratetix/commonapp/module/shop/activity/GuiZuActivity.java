/*
 * Shows the fragment inside a frame layout, passing it the room number from the launching intent,
 * and closes the screen when the back view is tapped.
 */
package com.bratetix.commonapp.module.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.shop.fragment.guizu.GuiZuFragment;
import com.bratetix.commonbase.fragmentswitch.FragmentSwitcher;

public class GuiZuActivity extends BaseTitleActivity {


    private ImageView iv_back;
    private FrameLayout framelayout;
    private GuiZuFragment guiZuFragment;
    private FragmentSwitcher mFragmentManager;
    private String mRoomNumber;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guizu);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Null when the extra is absent; the fragment built in showGuiZuFragment receives whatever
        // this field holds, null included.
        mRoomNumber = intent.getStringExtra("ROOMNUMBER");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        showGuiZuFragment();

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        framelayout = findViewById(R.id.framelayout);
    }


    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
    }

    /**
     * Finishes on every click delivered here, after the base handling, without checking the view
     * id.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        finish();
    }

    /**
     * A new switcher and a new fragment are created on each call, and the switcher places the
     * fragment into the framelayout container.
     */
    private void showGuiZuFragment() {
        mFragmentManager = new FragmentSwitcher(this, R.id.framelayout);
        guiZuFragment = new GuiZuFragment(mRoomNumber);
        mFragmentManager.show(guiZuFragment);
    }
}
