package com.alnenia.thirder.ui.fragment;

import android.os.Bundle;

/**
 * One paged list of people in the like, favourite, kiss and visitor screens. It is the
 * RecordListFragment list under the name those screens use, with the same arguments;
 * ButterKnife binds it through RecordListFragment_ViewBinding.
 */
public class CardPageFragment extends RecordListFragment {

  public static CardPageFragment newInstance(Bundle bundle) {
    CardPageFragment cardPageFragment = new CardPageFragment();
    cardPageFragment.setArguments(bundle);
    return cardPageFragment;
  }
}
