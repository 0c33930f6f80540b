/*
 * Hosts one RankFragment in fl_rank under a title bar whose back icon closes the screen.
 * onFindView wires the back click and adds the fragment, and afterOnCreate adds nothing.
 */
package com.bratetix.commonapp.module.rank.activity;

import android.os.Bundle;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.rank.fragment.home.RankFragment;

/**
 * The rank opened from the home screen's top left: RankMainActivity's rank (that is RankFragment) with a back key and no bottom bar.
 */
public class RankSingleActivity extends BaseTitleActivity {

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rank_single_frame);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // Runs only on a fresh start; after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_rank, new RankFragment()).commit();
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
