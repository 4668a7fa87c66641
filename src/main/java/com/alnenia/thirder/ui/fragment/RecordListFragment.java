/*
 * Shows a paged list of people returned by one network service, configured through the argument
 * Bundle. onCreateView reads the arguments, binds views and installs the adapter, and a delayed
 * autoRefresh then drives loadData. loadData fills trackList from the JSON result and calls
 * showResult, which switches between the list, the no-data panel and, for non-VIP users on
 * services that need membership, an upgrade mask. The page counter, trackList and params are
 * shared by every request, and the page is stepped back after an empty or failed later page.
 * EventBus events reload the list after a VIP upgrade and clear badges while the fragment is
 * resumed.
 */
package com.alnenia.thirder.ui.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alnenia.thirder.R;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.People;
import com.alnenia.thirder.data.Profile;
import com.alnenia.thirder.data.Record;
import com.alnenia.thirder.event.NewBadgeEvent;
import com.alnenia.thirder.event.ShowPageEvent;
import com.alnenia.thirder.event.VipStatusChangeEvent;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.ui.activity.BaseActivity;
import com.alnenia.thirder.ui.activity.ProfileEditActivity;
import com.alnenia.thirder.ui.activity.UserCenterActivity;
import com.alnenia.thirder.ui.widget.SafeLinearLayoutManager;
import com.alnenia.thirder.ui.widget.dialog.PopupMenuFactory;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.DateUtils;
import com.alnenia.thirder.util.ProfileHelper;
import com.alnenia.thirder.util.UiViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecordListFragment extends Fragment {
  /**
   * Sent as the per_page request value on every load; kept as a String because params holds only
   * strings.
   */
  private static final String NUMBER_PER_PAGE = "20";

  /**
   * Argument keys read in onCreateView; PARAMS holds a nested Bundle whose values become request
   * parameters.
   */
  public static final String SERVICE = "service";
  public static final String PARAMS = "params";
  public static final String NEED_MEMBERSHIP = "need_membership";
  public static final String NO_DATA_BUT_TEXT = "no_data_but_text";
  public static final String NO_DATA_ACTION = "no_data_action";
  public static final String NO_DATA_ICON = "no_data_icon";
  public static final String NO_DATA_TIP = "no_data_tip";
  public static final String MASK_TIP = "mask_tip";
  public static final String MASK_TITLE_ID = "mask_title_id";

  private Unbinder unbinder;

  @BindView(R.id.track_list_layout) SmartRefreshLayout refreshLoadLayout;
  @BindView(R.id.track_list) RecyclerView recordListView;
  @BindView(R.id.track_list_no_data) LinearLayout noDataView;
  @BindView(R.id.track_list_no_data_reason) TextView noDataReason;
  @BindView(R.id.track_list_no_data_icon) ImageView noDataIconView;
  @BindView(R.id.track_list_mask) View maskView;
  @BindView(R.id.track_list_mask_title) TextView maskTitleView;
  @BindView(R.id.track_list_mask_tip) TextView maskTipView;
  @BindView(R.id.track_list_no_data_try_again) TextView retryButton;

  private RecordAdapter mAdapter;

  /**
   * Total from the response's count field, shown in the membership mask title.
   */
  private int sumCount;
  /**
   * Number of the last requested page, set to 1 by a refresh; loadData steps it back when a later
   * page fails or comes back empty.
   */
  private int page;
  private String service;
  private String subType;
  private int noDataIcon;
  private int noDataTipText;
  private int noDataButtonText;
  /**
   * 0 hides the retry button; 1 opens the user center; 2 finishes the activity and posts
   * ShowPageEvent(0); other values reload in place.
   */
  private int noDataAction;

  private String maskTipText;
  private int maskTitleId;
  /**
   * Badge category derived from service and the type parameter; only values above 0 are reset.
   */
  private int badgeType;

  private boolean isNeedMembership = false;
  /**
   * True only between onResume and onPause, so badge events are handled only while the list is on
   * screen.
   */
  private boolean isActive = false;

  /**
   * Backing list for RecordAdapter; every adapter count and position refers to it.
   */
  private ArrayList<Record> trackList = new ArrayList<>();
  /**
   * Request parameters for service, copied from the PARAMS bundle; per_page and page are
   * overwritten before each request.
   */
  HashMap<String, String> params = new HashMap<>();


  /* Initial & Life Cycle */

  public static RecordListFragment newInstance(Bundle bundle) {
    RecordListFragment recordListFragment = new RecordListFragment();
    recordListFragment.setArguments(bundle);
    return recordListFragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_record_list, container, false);
    // Guarded because EventBus throws when an already registered subscriber registers again.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    unbinder = ButterKnife.bind(this, view);
    if (getArguments() != null) {
      service = getArguments().getString(SERVICE);
      isNeedMembership = getArguments().getBoolean(NEED_MEMBERSHIP, false);
      // Missing keys fall back to defaults: the no_kiss icon and text, no retry button, and the
      // standard mask texts.
      noDataIcon = getArguments().getInt(NO_DATA_ICON, R.drawable.no_kiss);
      noDataTipText = getArguments().getInt(NO_DATA_TIP, R.string.no_kiss_me);
      noDataButtonText = getArguments().getInt(NO_DATA_BUT_TEXT, 0);
      noDataAction = getArguments().getInt(NO_DATA_ACTION, 0);
      maskTipText = getArguments().getString(MASK_TIP, getString(R.string.upgrade_to_see_like_you));
      maskTitleId = getArguments().getInt(MASK_TITLE_ID, R.string.you_have_admirers);

      // 处理参数信息
      Bundle params = getArguments().getBundle(PARAMS);
      if (params != null && params.size() > 0) {
        // Every value is stored as its toString() form; the type key is also kept as subType for
        // the badge lookup.
        for (String key : params.keySet()) {
          if ("type".equals(key)) {
            subType = (String) params.get(key);
          }
          this.params.put(key, params.get(key).toString());
        }
      }

      badgeType = BusiLogic.getBadgeType(service, subType);
    }

    // Order matters: the adapter must exist before initPullRefresh schedules the first load, and
    // initNoDataView runs after binding so its click listener replaces the one the binding
    // attached.
    initView(view);
    initPullRefresh();
    initNoDataView(view);
    initMaskView(view);
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    isActive = true;
    // Returning to the screen clears this list's badge, if it has one.
    this.resetUserBadge();
  }

  @Override
  public void onPause() {
    super.onPause();
    isActive = false;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    // After this every bound view field is null, which is why the delayed refresh and the network
    // callbacks check for null first.
    unbinder.unbind();
  }


  /* Event handler */

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onVipStatusChange(VipStatusChangeEvent event) {
    // Only a change to VIP reloads, which hides the mask, shows full rows and lets load-more go
    // past the first page.
    Profile profile = UserInfoHolder.getInstance().getProfile();
    if (profile.isVip()) {
      this.refreshPage();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onNewBadge(NewBadgeEvent event) {
    // Badge events while paused are ignored; onResume resets the badge anyway.
    if (isActive) {
      this.resetUserBadge();
    }
  }


  /* Click Events */

  @OnClick(R.id.track_list_no_data_try_again) void onRetryAction(View v) {
    // The button is hidden when noDataAction is 0, so a tap reaches default only for values other
    // than 0, 1 and 2.
    switch (noDataAction) {
      case 1:
        ((BaseActivity) getActivity()).startNextActivity(getActivity(), UserCenterActivity.class);
        break;
      case 2:
        getActivity().finish();
        EventBus.getDefault().post(new ShowPageEvent(0));
        break;
      default:
        noDataView.setVisibility(View.GONE);
        recordListView.setVisibility(View.VISIBLE);
        refreshLoadLayout.autoRefresh();
        break;
    }
  }

  @OnClick(R.id.track_list_mask_upgrade) void onMaskUpgrade(View view) {
    BusiLogic.openVipUpgrade((BaseActivity) getActivity());
  }


  /* Custom methods */

  private void initView(View view) {
    // The layout manager is handed refreshPage, the same clear-and-reload path a VIP upgrade uses.
    SafeLinearLayoutManager layoutManager =
        new SafeLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false,
            this::refreshPage);
    recordListView.setLayoutManager(layoutManager);

    mAdapter = new RecordAdapter();
    recordListView.setAdapter(mAdapter);
  }

  private void initPullRefresh() {
    // Pulling down calls loadData(true), which restarts at page 1; pulling up calls
    // loadData(false) for the next page.
    refreshLoadLayout.setOnRefreshListener(refreshLayout -> loadData(true));
    refreshLoadLayout.setOnLoadMoreListener(refreshLayout -> loadData(false));
    // The first load starts 150 ms after the post, not during view creation, and not at all once
    // the view is unbound.
    refreshLoadLayout.postDelayed(() -> {
      if (refreshLoadLayout != null) {
        refreshLoadLayout.autoRefresh();
      }
    }, 150);
  }

  private void initNoDataView(View view) {
    noDataIconView.setImageResource(noDataIcon);
    noDataReason.setText(noDataTipText);
    // Set once from arguments: noDataAction decides visibility, and a noDataButtonText of 0 keeps
    // the layout's own text.
    retryButton.setVisibility(noDataAction == 0 ? View.GONE : View.VISIBLE);
    if (noDataButtonText != 0) {
      retryButton.setText(noDataButtonText);
    }
    // This replaces the listener the binding set for onRetryAction: a tap opens profile editing
    // when the button text is edit_profile, and otherwise still runs onRetryAction.
    retryButton.setOnClickListener(v -> {
      if (noDataButtonText == R.string.edit_profile) {
        ((BaseActivity) getActivity()).startNextActivity(getActivity(), ProfileEditActivity.class);
      } else {
        onRetryAction(v);
      }
    });
  }

  private void initMaskView(View view) {
    maskTipView.setText(maskTipText);
  }

  private void refreshPage() {
    // The list is cleared and the adapter notified before autoRefresh, so old rows and panels are
    // gone while the reload runs.
    noDataView.setVisibility(View.GONE);
    maskView.setVisibility(View.GONE);
    trackList.clear();
    mAdapter.notifyDataSetChanged();
    refreshLoadLayout.autoRefresh();
  }

  private void loadData(final boolean isUpdating) {
    // Example: a refresh sets page to 1 and the next load-more sets it to 2; if page 2 comes back
    // empty, onSuccess steps it back to 1, so the following load-more asks for page 2 again.
    page = isUpdating ? 1 : page + 1;
    params.put("per_page", NUMBER_PER_PAGE);
    params.put("page", Integer.valueOf(page).toString());
    NetworkService.getInstance().submitRequest(getActivity(), service,
        params, new NetworkService.OnResponseCallBack() {
          @Override
          public void onSuccess(JSONObject json) {
            // count is the server total, not the size of this page; it is 0 when absent.
            sumCount = json.optInt("count");
            JSONArray jar = json.optJSONArray("result");
            // A refresh replaces trackList, even with an empty or missing result.
            if (isUpdating) {
              trackList.clear();
            }
            if (!Common.empty(jar)) {
              for (int i = 0; i < jar.length(); i++) {
                JSONObject js = jar.optJSONObject(i);
                if (Common.empty(js)) {
                  continue;
                }

                People people = People.fromJSON(js);
                long time = js.optLong("add_time");
                // Any service whose name contains block marks each person as blocked.
                if (service.contains("block")) {
                  people.setBlocked(true);
                }
                // add_time is stored as read; onBindViewHolder multiplies it by 1000 before
                // formatting.
                trackList.add(new Record(people, time));
              }
            }

            // trackList is updated even after the view is destroyed; only the view work below is
            // skipped.
            if (recordListView == null) return;
            showResult();
            stopRefreshState(true,
                jar == null || jar.length() == 0);
            // Only later pages are stepped back; an empty refresh keeps page at 1.
            if ((jar == null || jar.length() == 0) && page > 1) {
              page--;
            }
          }

          @Override
          public void onFail(JSONObject json) {
            if (recordListView == null) return;
            // For VIP users a failed page is not marked as the last one, so load-more can be tried
            // again.
            stopRefreshState(false, false);
            showResult();
            if (page > 1) {
              page--;
            }
            UiViewHelper.showErrorToast(json, R.string.network_error);
          }

          private void stopRefreshState(boolean isSuccess, boolean isNoMoreData) {
            // Non-VIP users never page past the first response: a refresh marks no more data, and
            // every load-more finishes with noMoreData true.
            if (isUpdating) {
              refreshLoadLayout.finishRefresh(isSuccess);
              if (!UserInfoHolder.getInstance().getProfile().isVip()) {
                refreshLoadLayout.setNoMoreData(true);
              }
            } else {
              // The first argument is a 100 ms delay before the footer finishes.
              refreshLoadLayout.finishLoadMore(100, isSuccess,
                  isNoMoreData || !UserInfoHolder.getInstance().getProfile().isVip());
            }
          }
        }, false);
  }

  private void showResult() {
    // The item count is trackList.size(). A refresh may have emptied it, so the list is redrawn
    // either way.
    boolean hasData = mAdapter.getItemCount() > 0;
    mAdapter.notifyDataSetChanged();

    recordListView.setVisibility(hasData ? View.VISIBLE : View.GONE);
    noDataView.setVisibility(hasData ? View.GONE : View.VISIBLE);
    // The mask covers the list for non-VIP users on membership services, even when the list has
    // rows.
    boolean isDisplayMask = isNeedMembership
        && !UserInfoHolder.getInstance().getProfile().isVip();
    maskView.setVisibility(isDisplayMask ? View.VISIBLE : View.GONE);
    if (isDisplayMask) {
      // Example: if the formatted title were You have 12 admirers, countText is 12, start is 9,
      // and the span enlarges characters 9 to 11 by 1.4 times.
      String maskTitle = getString(maskTitleId, sumCount);
      String countText = Integer.valueOf(sumCount).toString();
      // indexOf returns -1 when the title lacks the digits, which makes setSpan throw; the catch
      // then leaves the title unstyled.
      int start = maskTitle.indexOf(countText);
      SpannableStringBuilder spanText = new SpannableStringBuilder(maskTitle);
      try {
        spanText.setSpan(new RelativeSizeSpan(1.4f), start,
            start + countText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      } catch (IndexOutOfBoundsException e) {
        Log.e("History", "Render vip mask error", e);
      }
      maskTitleView.setText(spanText);
    }
  }

  private void resetUserBadge() {
    // Services with a badge type of 0 or less skip the reset.
    if (badgeType > 0) {
      BusiLogic.resetBadge(getActivity(), badgeType);
    }
  }

  // 显示解除拉黑菜单
  private void showUnblockMenu(Record record) {
    PopupMenuFactory.createPopupMenu(getActivity(),
        R.layout.popmenu_unblock, (popupMenuDialog, view) -> {
          popupMenuDialog.dismiss();
          if (view.getId() == R.id.popmenu_unblock) {
            BusiLogic.unblockUser(getActivity(), record.getPeople().getId(), () -> {
              // The position is looked up again when the callback runs, because the list may have
              // been refreshed since the menu opened; -1 means the record is already gone.
              int position = trackList.indexOf(record);
              if (position != -1) {
                trackList.remove(position);
                mAdapter.notifyItemRemoved(position);
                // Rows after the removed one shift up, so they are rebound too: removing position
                // 1 of 5 leaves 4 rows and updates positions 1 to 3.
                mAdapter.notifyItemRangeChanged(position, trackList.size() - position);
              }
            });
          }
        }, true).show();
  }


  /* Other classes */

  private class RecordAdapter extends RecyclerView.Adapter<RecordViewHolder> {
    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent,
        int viewType) {
      return new RecordViewHolder(LayoutInflater.from(getActivity()).inflate(
          R.layout.layout_record_item, null));
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder,
        int position) {
      // needBlur below is fixed at bind time, so the click lambdas keep the VIP state as it was
      // when the row was bound.
      Record record = trackList.get(position);
      People people = record.getPeople();
      final String avatar = people.getHeadImage();
      String mediaUrl = MediaUtils.getMediaUrl(avatar, MediaUtils.AVATAR,
          people.getId());
      // The stored time is scaled by 1000 before DateUtils formats it.
      String time = DateUtils.getContactTime(record.getTime() * 1000L);
      boolean needBlur = isNeedMembership && !UserInfoHolder.getInstance().getProfile()
          .isVip();

      Glide.with(RecordListFragment.this).load(mediaUrl)
          .circleCrop()
          .placeholder(R.drawable.empty_avatar)
          .into(holder.avatarView);
      holder.nickView.setText(people.getNickname());
      holder.profileView.setText(ProfileHelper.getAgeAndGender(people));
      // Blurred rows show the tab_to_check text in place of the location.
      holder.locationView.setText(
          needBlur ? getString(R.string.tab_to_check) : getLocation(people));
      holder.dateView.setText(time);
      holder.vipIcon.setVisibility(people.isVip() ? View.VISIBLE : View.GONE);
      holder.verifyIcon.setVisibility(people.isVerified() ? View.VISIBLE : View.GONE);

      holder.avatarView.setOnClickListener(v -> {
        if (needBlur) {
          BusiLogic.openVipUpgrade((BaseActivity) getActivity());
        } else if (!Common.empty(people.getHeadImage())) {
          BusiLogic.openPhotoBrowser((BaseActivity) getActivity(), people.getId(),
              people.getHeadImage(), MediaUtils.AVATAR);
        }
      });

      holder.itemView.setOnClickListener(v -> {
        try {
          // Only the exact user/black_list service opens the unblock menu; other services open
          // details or, when blurred, the upgrade screen.
          if (!"user/black_list".equals(service)) {
            if (!needBlur) {
              BusiLogic.openUserDetails(getActivity(), null, people);
            } else {
              BusiLogic.openVipUpgrade((BaseActivity) getActivity());
            }
          } else {
            showUnblockMenu(record);
          }
        } catch (Exception e) {
          Log.e("RecordList", "Openfire user details error", e);
        }
      });
    }

    @Override
    public int getItemCount() {
      return trackList.size();
    }

    private String getLocation(People people) {
      // Distances in (0, 100] go to formatKMDistance; zero, negative or larger values fall back to
      // country and city.
      if (people.getDistance() <= 100 && people.getDistance() > 0) {
        return Common.formatKMDistance(people.getDistance());
      } else {
        return ProfileHelper.getSimpleLocation(people.getCountry(), people.getCity());
      }
    }
  }

  /**
   * Looks up each row's views once per holder, so rebinding a recycled row needs no further
   * searches.
   */
  private static class RecordViewHolder extends RecyclerView.ViewHolder {
    TextView dateView;
    ImageView avatarView;
    TextView nickView;
    TextView profileView;
    TextView locationView;
    ImageView vipIcon;
    ImageView verifyIcon;

    public RecordViewHolder(View itemView) {
      super(itemView);
      dateView = itemView.findViewById(R.id.track_item_time);
      avatarView = itemView.findViewById(R.id.track_item_avatar);
      nickView = itemView.findViewById(R.id.track_item_nick);
      profileView = itemView.findViewById(R.id.track_item_age_gender);
      locationView = itemView.findViewById(R.id.track_item_location);
      vipIcon = itemView.findViewById(R.id.track_item_vip);
      verifyIcon = itemView.findViewById(R.id.track_item_verify);
    }
  }
}
