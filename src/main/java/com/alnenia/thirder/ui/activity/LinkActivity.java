/*
 * Hosts a single list fragment in link_frame, chosen by the intent's type extra
 * (Constants.LINK_LIKE when absent). The init_page extra is passed on only to the like list.
 * Leaving with Back applies a right-to-left transition.
 */
package com.alnenia.thirder.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alnenia.thirder.Constants;
import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.fragment.FavListFragment;
import com.alnenia.thirder.ui.fragment.KissMeListFragment;
import com.alnenia.thirder.ui.fragment.LikeListFragment;
import com.alnenia.thirder.ui.fragment.VisitorListFragment;
import com.alnenia.thirder.util.AnimationProxy;

public class LinkActivity extends BaseActivity {
  /**
   * Set in onCreate before initView, since getFragmentFromType reads it.
   */
  private int initPage;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_link);

    initPage = getIntent().getIntExtra("init_page", 0);
    initView(getIntent().getIntExtra("type", Constants.LINK_LIKE));
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Applied after super.onBackPressed has finished the activity, so the exit uses this
    // transition.
    AnimationProxy.setNextActivityTransition(this, AnimationProxy.ANIMATOR_ORIENTATION_RIGHT_LEFT);
  }

  private void initView(int type) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // slide_in_right animates the entering fragment, and slide_out_right the one leaving.
    transaction.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_right);
    transaction.replace(R.id.link_frame, getFragmentFromType(type));
    transaction.commit();
  }

  private Fragment getFragmentFromType(int type) {
    switch (type) {
      case Constants.LINK_LIKE: return LikeListFragment.newInstance(initPage);
      case Constants.LINK_KISS: return new KissMeListFragment();
      case Constants.LINK_VISIT: return new VisitorListFragment();
      case Constants.LINK_FAV: return new FavListFragment();
    }
    // Any other type falls back to a like list built without initPage.
    return new LikeListFragment();
  }
}
