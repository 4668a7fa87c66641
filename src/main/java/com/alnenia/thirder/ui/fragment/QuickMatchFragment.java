/*
 * Hosts the quick-match screen. A toolbar holds two custom tabs that swap child fragments in the
 * content area, an avatar that opens the user centre, and a filter button. Selecting a tab
 * restyles it and shows the child fragment keyed by the tab's title, while deselecting it hides
 * that fragment. Between view creation and destruction the fragment listens on EventBus. It
 * selects a tab on ShowTabEvent, and on TestEvent it inserts a contact row and posts
 * NewContactEvent. The top avatar follows the activity-scoped ProfileViewModel.
 */
package com.alnenia.thirder.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.alnenia.thirder.R;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.Profile;
import com.alnenia.thirder.database.AppDatabase;
import com.alnenia.thirder.database.entity.Contact;
import com.alnenia.thirder.database.entity.Message;
import com.alnenia.thirder.event.NewContactEvent;
import com.alnenia.thirder.event.ShowTabEvent;
import com.alnenia.thirder.event.TestEvent;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.modal.ProfileViewModel;
import com.alnenia.thirder.ui.activity.BaseActivity;
import com.alnenia.thirder.ui.activity.SearchFilterActivity;
import com.alnenia.thirder.ui.activity.UserCenterActivity;
import com.alnenia.thirder.util.AnimationProxy;
import com.alnenia.thirder.util.SharedPreferenceUtils;
import com.alnenia.thirder.util.UiViewHelper;

import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuickMatchFragment extends Fragment {
  @BindView(R.id.quick_match_toolbar_tabs) TabLayout titleTabs;
  @BindView(R.id.quick_match_toolbar_avatar) ImageView topAvatar;
  @BindView(R.id.quick_match_top_avatar_tip) View topAvatarTipView;

  @BindView(R.id.quick_match_content) FrameLayout contentView;

  private Unbinder unbinder;
  private ProfileViewModel mProfileViewModel;
  /**
   * Keyed by the tab's displayed title, which the tab listener reads back, so the two titles must
   * differ.
   */
  private HashMap<String, Fragment> fragmentMap = new HashMap<>();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_quick_match, container, false);
    unbinder = ButterKnife.bind(this, rootView);
    // Skips registration if the fragment is already registered, since EventBus rejects a second
    // registration.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    initToolbarTabs();
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
    // Unregistering with the view keeps events from reaching a fragment whose bound views are
    // null.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    mProfileViewModel = ViewModelProviders.of(getActivity()).get(ProfileViewModel.class);
    syncProfileValues();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onShowTab(ShowTabEvent event) {
    // titleTabs is null after unbind. event.tabIndex must name one of the two tabs.
    if (titleTabs != null) {
      titleTabs.getTabAt(event.tabIndex).select();
    }
  }

  /**
   * ASYNC runs on a background thread, which keeps the database insert off the main thread.
   */
  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void onTestEvent(TestEvent event) {
    Profile profile = UserInfoHolder.getInstance().getProfile();
    // The profile id is parsed as a long, so a non-numeric id throws NumberFormatException.
    Contact contact = new Contact(Long.parseLong(profile.getId()), profile.getNickname(),
        profile.getHeadImage(), profile.getGender(), 1);
    contact.lastMessageType = Message.TYPE_TEXT;
    contact.lastMessageSender = profile.getId();
    contact.lastMessageBody = "Test message";
    contact.lastMessageTime = new Date().getTime();
    AppDatabase.getInstance().getMessageDao().insertContact(contact);

    // Posted after the insert returns, so subscribers find the new row.
    EventBus.getDefault().post(new NewContactEvent());
  }

  @OnClick(R.id.quick_match_toolbar_avatar)
  void onTopAvatarClick(View view) {
    ((BaseActivity) getActivity()).startNextActivity(getActivity(),
        UserCenterActivity.class, AnimationProxy.ANIMATOR_ORIENTATION_RIGHT_LEFT);
  }

  @OnClick(R.id.quick_match_toolbar_filter)
  void onFilterClick(View view) {
    Intent intent = new Intent(getActivity(), SearchFilterActivity.class);
    // The extra is "search_filter" when the tab at position 0 is selected, otherwise
    // "match_Filter".
    intent.putExtra("type", titleTabs.getSelectedTabPosition() == 0 ?
        "search_filter" : "match_Filter");
    ((BaseActivity) getActivity()).startNextActivity(intent, AnimationProxy.ANIMATOR_ORIENTATION_UP_DOWN);
  }

  /**
   * 搜索和广场的Tabs
   */
  private void initToolbarTabs() {
    String tab1 = getString(R.string.square);
    String tab2 = getString(R.string.search);
    // A fresh child fragment is created for each title every time the view is created.
    fragmentMap.put(tab1, new FilterSearchFragment());
    fragmentMap.put(tab2, new SquareFragment());

    // The listener is added before the tabs, so adding the default tab as selected fires
    // onTabSelected and shows its fragment.
    titleTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        TextView title = tabView.findViewById(R.id.toolbar_tab_item_title);
        title.setTextColor(QuickMatchFragment.this.getResources().getColor(R.color.black_333333));
        title.setTypeface(Typeface.DEFAULT_BOLD);
        tabView.findViewById(R.id.toolbar_tab_item_indicator).setVisibility(View.VISIBLE);

        // This matches the fragmentMap key because addToolbarTab sets the title text from that
        // key.
        String key = title.getText().toString();
        UiViewHelper.showSubFragment(QuickMatchFragment.this, R.id.quick_match_content,
            fragmentMap.get(key));
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        TextView title = tabView.findViewById(R.id.toolbar_tab_item_title);
        title.setTextColor(Color.parseColor("#999999"));
        title.setTypeface(Typeface.DEFAULT);
        tabView.findViewById(R.id.toolbar_tab_item_indicator).setVisibility(View.GONE);

        String key = title.getText().toString();
        UiViewHelper.hideSubFragment(QuickMatchFragment.this, fragmentMap.get(key));
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }
    });

    addToolbarTab(tab1, true);
    addToolbarTab(tab2, false);
  }

  private void addToolbarTab(String title, boolean isDefault) {
    TabLayout.Tab tab = titleTabs.newTab();
    View item = LayoutInflater.from(getActivity())
        .inflate(R.layout.layout_toolbar_tab_item, null);
    TextView titleView = item.findViewById(R.id.toolbar_tab_item_title);
    titleView.setText(title);

    tab.setCustomView(item);
    // The tag holds the title too, although the listener reads the text view instead.
    tab.setTag(title);
    titleTabs.addTab(tab, isDefault);
  }

  private void syncProfileValues() {
    mProfileViewModel.getProfileLiveData().observe(this, profile -> {
      renderTopAvatar(profile.getWrappedHeadImage(), profile.getId());
    });
  }

  private void renderTopAvatar(String url, String uid) {
    // The avatar URL is built from the head image and user id, then loaded with a circular crop.
    Glide.with(this)
        .load(MediaUtils.getMediaUrl(url, MediaUtils.AVATAR, uid))
        .circleCrop()
        .into(topAvatar);
  }

  private void renderTopAvatarTipView() {
    // 提示只显示一次
    int showTip = SharedPreferenceUtils.getIntData("sp_flag", "show_quick_avatar_tip");
    // A stored 1 means the tip was already shown.
    boolean tipShown = showTip == 1;

    topAvatarTipView.setVisibility(tipShown ? View.GONE : View.VISIBLE);

    if (!tipShown) {
      // The flag is written before the fade, so the tip appears at most once.
      SharedPreferenceUtils.updatePreference("sp_flag", "show_quick_avatar_tip", 1);

      // 3秒后淡出提示View
      topAvatarTipView.postDelayed(() -> {
        if (topAvatarTipView != null) {
          topAvatarTipView.animate().alpha(0).setDuration(500).start();
        }
      }, 3000);
    }
  }
}
