/*
 * Runs the contact list screen. It shows a paged RecyclerView fed by ContactViewModel.contactList,
 * a toolbar avatar from ProfileViewModel, badge counters, a notification strip, a reconnect
 * spinner and a hidden search child fragment. onCreateView builds the adapter and the list
 * observer, and registers with EventBus. onActivityCreated then gets the view models and attaches
 * that observer with observeForever, and onDestroyView detaches it and unregisters. Events
 * arriving on the bus rerender parts of the screen, or delete and block contacts through
 * DatabaseService and the message service. The adapter's list is never edited by hand here; it
 * changes only through submitList.
 */
package com.alnenia.thirder.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.alnenia.thirder.Constants;
import com.alnenia.thirder.R;
import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.Badge;
import com.alnenia.thirder.data.People;
import com.alnenia.thirder.data.Profile;
import com.alnenia.thirder.database.DatabaseService;
import com.alnenia.thirder.database.entity.Contact;
import com.alnenia.thirder.database.entity.Message;
import com.alnenia.thirder.event.BadgeChangeEvent;
import com.alnenia.thirder.event.BlockUserEvent;
import com.alnenia.thirder.event.ContactUpdateEvent;
import com.alnenia.thirder.event.DeleteContactEvent;
import com.alnenia.thirder.event.IMConnStatusChangeEvent;
import com.alnenia.thirder.event.LoadContactEvent;
import com.alnenia.thirder.event.NewContactEvent;
import com.alnenia.thirder.event.ProcessDelayMessageEvent;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.message.MessageConnection;
import com.alnenia.thirder.message.MessageUtils;
import com.alnenia.thirder.modal.ContactViewModel;
import com.alnenia.thirder.modal.ProfileViewModel;
import com.alnenia.thirder.ui.activity.BaseActivity;
import com.alnenia.thirder.ui.activity.EventListActivity;
import com.alnenia.thirder.ui.activity.LinkActivity;
import com.alnenia.thirder.ui.activity.UserCenterActivity;
import com.alnenia.thirder.ui.widget.CircularProgressDrawable;
import com.alnenia.thirder.ui.widget.SwipeMenuLayout;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;
import com.alnenia.thirder.util.AnimationProxy;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.DateUtils;
import com.alnenia.thirder.util.SharedPreferenceUtils;
import com.alnenia.thirder.util.UiViewHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactListFragment extends Fragment {

    /**
     * Bound by ButterKnife in onCreateView and set to null again by unbind in onDestroyView, so
     * delayed callbacks must check these fields for null.
     */
    @BindView(R.id.contact_list_view) RecyclerView recyclerView;
    @BindView(R.id.contact_list_search_fr) FrameLayout searchFrame;

    // 两个指示ImageView
    @BindView(R.id.contact_list_conn_status) ImageView connStatusView;
    @BindView(R.id.contacts_toolbar_avatar) ImageView topAvatar;

    // 通知栏相关的提示信息
    @BindView(R.id.contact_notification_indicator) View topNotificationIndicator;
    @BindView(R.id.contact_notification_message) TextView topNotificationMessageView;
    @BindView(R.id.contact_notification_time) TextView topNotificationTimeView;

    // 指示相关Item
    @BindView(R.id.contacts_links_kiss_indicator) TextView kissIndicator;
    @BindView(R.id.contacts_links_like_indicator) TextView likeIndicator;
    @BindView(R.id.contacts_links_visit_indicator) TextView visitIndicator;
    @BindView(R.id.contacts_links_fav_indicator) TextView favIndicator;

    private ProfileViewModel mProfileViewModel;
    private ContactViewModel mContactViewModel;

    private Unbinder unbinder;
    private ContactAdapter mAdapter;
    /**
     * Created in onCreateView but registered in syncProfileValues, so it must exist before
     * onActivityCreated runs.
     */
    private Observer<? super PagedList<Contact>> mContactObserver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The guard keeps a second onCreateView on the same fragment instance from registering
        // twice, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Draws the spinner from the connection's current status; later changes arrive through
        // onIMConnectStatusChange.
        renderReconnectLoading(MessageConnection.getInstance().status);
        initRecyclerView();

        renderTopNotification();
        renderLinkIndicators();
        initSearchFragment();

        // Only hands each new PagedList to the adapter, whose overridden submitList decides
        // whether to post ProcessDelayMessageEvent.
        mContactObserver = contacts -> {
            mAdapter.submitList(contacts);
        };

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinding comes before the other teardown steps, after which any bound view field is
        // null.
        unbinder.unbind();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // observeForever is not tied to a lifecycle, so without this removal the observer would
        // keep receiving lists into an adapter whose views are gone.
        mContactViewModel.contactList.removeObserver(mContactObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, but sendContactOnlineRequest throttles itself to one request per
        // minute.
        sendContactOnlineRequest();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The profile model is scoped to the activity and so is shared with other screens, while
        // the contact model belongs to this fragment alone.
        mProfileViewModel = ViewModelProviders.of(getActivity()).get(ProfileViewModel.class);
        mContactViewModel = ViewModelProviders.of(this).get(ContactViewModel.class);
        // onActivityCreated runs after onCreateView, so mAdapter and mContactObserver already
        // exist when the observers are attached here.
        syncProfileValues();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMConnectStatusChange(IMConnStatusChangeEvent event) {
        renderReconnectLoading(event.newStatus);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBadgeChange(BadgeChangeEvent event) {
        renderLinkIndicators();
        renderTopNotification();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactUpdate(ContactUpdateEvent event) {
        // With no specific contact, or no list yet, the whole list is rebound.
        if (event.contact == null || mAdapter.getCurrentList() == null) {
            mAdapter.notifyDataSetChanged();
        } else {
            // indexOf relies on Contact.equals, so only an item equal to the event's contact is
            // refreshed, and a contact not found is ignored.
            int idx = mAdapter.getCurrentList().indexOf(event.contact);
            if (idx != -1) {
                mAdapter.notifyItemChanged(idx);
            }
        }
    }

    /**
     * Runs on an EventBus background thread, keeping delayed message processing off the main
     * thread; the event is posted by submitList.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onProcessDelayMessage(ProcessDelayMessageEvent event) {
        MessageConnection.getInstance().processDelayMessage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactDelete(DeleteContactEvent event) {
        if (event.contact != null) {
            removeContact(event.contact);
            // Passes false for the flag, whereas a deletion the user confirms in deleteContact
            // passes true.
            notifyDeleteToIMServer(Long.valueOf(event.contact.uid).toString(), false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewContact(NewContactEvent event) {
        // canScrollVertically(-1) is false only when the list is already at its top, so a user who
        // has scrolled down is not pulled back.
        if ((recyclerView != null) && (!recyclerView.canScrollVertically(-1))) {
            // 已在顶部时，延迟滚动到第一条
            // The view may be unbound by the time the delay ends.
            recyclerView.postDelayed(() -> {
                if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }
            }, 200);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlockUser(BlockUserEvent event) {
        // Long.parseLong fails on a non-numeric userId; only the first contact whose uid matches
        // is blocked, and the loop then stops.
        if (mAdapter.getCurrentList() != null) {
            for (Contact contact : mAdapter.getCurrentList()) {
                if (contact.uid == Long.parseLong(event.userId)) {
                    blockContact(contact);
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMoreContact(LoadContactEvent event) {
        Map<String, String> contactParam = new HashMap<>();
        // The event's timepoint goes to the message service as a decimal string under the
        // "timepoint" key.
        contactParam.put("timepoint", Long.valueOf(event.timepoint).toString());
        ThirderApp.getMessageService().sendContactIQ(contactParam);
    }

    @OnClick(R.id.contacts_toolbar_avatar)
    void onTopAvatarClick(View view) {
        ((BaseActivity) getActivity()).startNextActivity(getActivity(), UserCenterActivity.class, AnimationProxy.ANIMATOR_ORIENTATION_RIGHT_LEFT);
    }

    @OnClick(R.id.contacts_links_kiss_indicator)
    void onKissClick(View view) {
        // The four link indicators open the same LinkActivity, told apart only by the "type"
        // extra.
        Intent intent = new Intent(getActivity(), LinkActivity.class);
        intent.putExtra("type", Constants.LINK_KISS);
        ((BaseActivity) getActivity()).startNextActivity(intent);
    }

    @OnClick(R.id.contacts_links_visit_indicator)
    void onVisitorClick(View view) {
        Intent intent = new Intent(getActivity(), LinkActivity.class);
        intent.putExtra("type", Constants.LINK_VISIT);
        ((BaseActivity) getActivity()).startNextActivity(intent);
    }

    @OnClick(R.id.contacts_links_like_indicator)
    void onLikeClick(View view) {
        Intent intent = new Intent(getActivity(), LinkActivity.class);
        intent.putExtra("type", Constants.LINK_LIKE);
        ((BaseActivity) getActivity()).startNextActivity(intent);
    }

    @OnClick(R.id.contacts_links_fav_indicator)
    void onFavClick(View view) {
        Intent intent = new Intent(getActivity(), LinkActivity.class);
        intent.putExtra("type", Constants.LINK_FAV);
        ((BaseActivity) getActivity()).startNextActivity(intent);
    }

    @OnClick(R.id.contact_notification_layout)
    void onNotificationClick(View view) {
        ((BaseActivity) getActivity()).startNextActivity(getActivity(), EventListActivity.class);
    }

    @OnClick(R.id.contacts_list_search)
    void onSearch(View view) {
        // Only shows the frame; the search fragment was already added by initSearchFragment and is
        // hidden again through closeSearch.
        searchFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Paged adapter whose diffing treats contacts with the same uid as one row and rebinds a row
     * when the contacts are not equal.
     */
    private class ContactAdapter extends PagedListAdapter<Contact, ContactViewHolder> {
        ContactAdapter() {
            super(new DiffUtil.ItemCallback<Contact>() {

                @Override
                public boolean areItemsTheSame(Contact oldItem, Contact newItem) {
                    // Identity is the uid alone, so a changed nickname or message keeps the row
                    // and only triggers a rebind.
                    return oldItem.uid == newItem.uid;
                }

                @Override
                public boolean areContentsTheSame(Contact oldItem, Contact newItem) {
                    return oldItem.equals(newItem);
                }
            });
        }

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ContactViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.layout_contact_item, null));
        }

        @Override
        public void onBindViewHolder(ContactViewHolder holder, int position) {
            Contact contact = getItem(position);
            // getItem returns null for placeholders not yet loaded, and such rows are left
            // unbound.
            if (contact == null) {
                return;
            }

            // 区分下应用内置消息
            if (BusiLogic.isSupportUser(Long.valueOf(contact.uid).toString(), contact.nickname)) {
                // Support users get the bundled round icon and cannot be swiped to reveal delete
                // and block.
                holder.avatarView.setImageResource(R.drawable.app_icon_round);
            } else {
                Glide.with(getActivity()).load(MediaUtils.getMediaUrl(contact.avatar, MediaUtils.AVATAR, Long.valueOf(contact.uid).toString()))
                    .circleCrop().placeholder(R.drawable.empty_avatar).error(R.drawable.empty_avatar)
                    .into(holder.avatarView);
            }

            ((SwipeMenuLayout) holder.itemView).setSwipeEnable(!BusiLogic.isSupportUser(Long.valueOf(contact.uid).toString(), contact.nickname));

            // Uid 1 shows the team name string in place of its nickname; its avatar click is
            // ignored further down.
            holder.nameView.setText(contact.uid == 1 ? getString(R.string.thirder_team) : contact.nickname);
            holder.nameView.setTextColor(getResources().getColor(contact.vipStatus > 0 ? R.color.vip_text : R.color.black_333333));
            holder.vipIcon.setVisibility(contact.vipStatus > 0 ? View.VISIBLE : View.GONE);
            holder.verifyIcon.setVisibility(contact.verifyStatus == Profile.VERIFY_SUCCESS ? View.VISIBLE : View.GONE);
            // Falls back to the match time when there is no last message time.
            holder.timeView.setText(Common.empty(contact.lastMessageTime)
                ? DateUtils.getContactTime(contact.matchTime) : DateUtils.getContactTime(contact.lastMessageTime));

            // 挑选搭讪联系人的最后消息内容
            if (BusiLogic.isContactUnlocked(contact.uid, contact.nickname) || BusiLogic.isOwner(contact.lastMessageSender)) {
                // The real last message is shown only if the contact is unlocked or the owner sent
                // it; otherwise a non-empty body is replaced by the new_message_s text in the
                // reply color.
                if (contact.lastMessageType == Message.TYPE_PHOTO) {
                    holder.messageView.setText(R.string.photo_msg);
                } else if (contact.lastMessageType == Message.TYPE_VOICE) {
                    holder.messageView.setText(getString(R.string.voice_msg));
                } else {
                    holder.messageView.setText(contact.lastMessageBody);
                }
                holder.messageView.setTextColor(getResources().getColor(R.color.black_333333));
            } else {
                if (!Common.empty(contact.lastMessageBody)) {
                    holder.messageView.setText(R.string.new_message_s);
                    holder.messageView.setTextColor(getResources().getColor(R.color.reply));
                } else {
                    holder.messageView.setText("");
                }
            }

            // Posted so the name and time views have been measured before their widths are read.
            // Example: a VIP contact reserves 23 + 115 = 138 dp plus the time view's width, and a
            // longer name is clamped to the rest of the screen width.
            holder.nameView.post(() -> {
                int contentWidth = UiViewHelper.getScreenWidth(getActivity())
                    - Common.dip2px((contact.vipStatus > 0 ? 23 : 0) + 115) - (holder.timeView.getWidth());
                if (holder.nameView.getWidth() > contentWidth) {
                    ViewGroup.LayoutParams params = holder.nameView.getLayoutParams();
                    params.width = contentWidth;
                    holder.nameView.setLayoutParams(params);
                }
            });

            // 设置联系人点击事件
            holder.mainFrame.setOnClickListener(view -> {
                MessageUtils.showChatPage((BaseActivity) getActivity(), contact);
            });
            // 设置联系人删除按钮事件
            holder.deleteButton.setOnClickListener(view -> {
                deleteContact(contact);
            });
            // 设置联系人未读消息指示
            holder.newIndicator.setVisibility(contact.unreadCount > 0 ? View.VISIBLE : View.GONE);
            // Counts above 99 read as "99+", e.g. 150 gives "99+" and 7 gives "7"; with zero
            // unread the badge is hidden.
            holder.newIndicator.setText(contact.unreadCount > 99 ? "99+" : Integer.valueOf(contact.unreadCount).toString());
            // 设置联系人在线状态指示
            holder.onlineIcon.setVisibility(UserInfoHolder.getInstance().isContactOnline(Long.valueOf(contact.uid).toString()) ? View.VISIBLE : View.GONE);
            holder.avatarView.setOnClickListener(view -> {
                // 官方团队账号不打开用户详情
                if (contact.uid != 1) {
                    People people = new People(Long.valueOf(contact.uid).toString(), contact.nickname, contact.avatar, 0, contact.gender);
                    BusiLogic.openUserDetails(getActivity(), null, people);
                }
            });
            // 设置屏蔽
            holder.blockButton.setOnClickListener(view -> BusiLogic.blockUser(getActivity(), Long.valueOf(contact.uid).toString(), true, null));
        }

        @Override
        public void submitList(PagedList<Contact> pagedList) {
            // The item count is read before the new list goes in, so hasList says whether
            // something was already shown. Example: the first submission with 0 items shown posts
            // ProcessDelayMessageEvent, and a later one with 5 items shown does not. While the
            // list stays empty, every submission posts again.
            boolean hasList = getItemCount() > 0;
            recyclerView.setHasFixedSize(hasList);
            super.submitList(pagedList);
            if (!hasList) {
                // 首次提交列表后处理延迟的消息
                EventBus.getDefault().post(new ProcessDelayMessageEvent());
            }
        }
    }

    /**
     * Caches the child views of one layout_contact_item row, which is a SwipeMenuLayout holding
     * the main frame and the delete and block buttons.
     */
    private static class ContactViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView messageView;
        TextView timeView;

        ImageView avatarView;
        TextView newIndicator;
        View onlineIcon;

        View vipIcon;
        View verifyIcon;
        View deleteButton;
        View blockButton;

        View mainFrame;

        ContactViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.contact_item_name);
            messageView = itemView.findViewById(R.id.contact_item_message);
            timeView = itemView.findViewById(R.id.contact_item_time);
            avatarView = itemView.findViewById(R.id.contact_item_avatar);
            newIndicator = itemView.findViewById(R.id.contact_item_indicator);
            onlineIcon = itemView.findViewById(R.id.contact_item_online_icon);

            vipIcon = itemView.findViewById(R.id.contact_item_vip);
            verifyIcon = itemView.findViewById(R.id.contact_item_verify);
            deleteButton = itemView.findViewById(R.id.contact_item_del);
            blockButton = itemView.findViewById(R.id.contact_item_block);

            mainFrame = itemView.findViewById(R.id.contact_item_frame);
        }
    }

    /**
     * Throttled through a timestamp saved in shared preferences. Example: with the last send at
     * time t, a resume at t + 30 s sends nothing, while one at t + 61 s schedules the request 2 s
     * later and saves the new time at once.
     */
    public void sendContactOnlineRequest() {
        long lastSendReq = SharedPreferenceUtils.getLongData("sp_flag", "last_send_online_req");
        if (System.currentTimeMillis() - lastSendReq > 60 * 1000) {
            // Runs through recyclerView, so this must be called while the view is bound; the 2 s
            // delay starts only once the request is scheduled.
            recyclerView.postDelayed(() -> MessageUtils.getContactOnlineStatus(MessageConnection.getInstance().getWrapperConnection()), 2000);
            SharedPreferenceUtils.updatePreference("sp_flag", "last_send_online_req", System.currentTimeMillis());
        }
    }

    private void syncProfileValues() {
        // Observed with this fragment as lifecycle owner, so avatar updates stop with it; the
        // contact list uses observeForever and is removed by hand in onDestroyView.
        mProfileViewModel.getProfileLiveData().observe(this, profile -> {
            renderTopAvatar(profile.getWrappedHeadImage(), profile.getId());
        });

        mContactViewModel.contactList.observeForever(mContactObserver);
    }

    private void renderTopAvatar(String avatarUrl, String userId) {
        Glide.with(this).load(MediaUtils.getMediaUrl(avatarUrl, MediaUtils.AVATAR, userId))
            .circleCrop().placeholder(R.drawable.empty_avatar).into(topAvatar);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Without an item animator, row changes from submitList and notifyItemChanged show at
        // once.
        recyclerView.setItemAnimator(null);
        recyclerView.setNestedScrollingEnabled(false);

        mAdapter = new ContactAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    private void renderTopNotification() {
        // Reads the badge held in UserInfoHolder now; onBadgeChange calls this again whenever the
        // badge changes.
        Badge badge = UserInfoHolder.getInstance().getBadge();
        topNotificationTimeView.setText(badge.getLastNotificationTime());
        topNotificationMessageView.setText(badge.getLastNotificationContent());
        topNotificationIndicator.setVisibility(badge.getNewNotificationCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void renderLinkIndicators() {
        Badge badge = UserInfoHolder.getInstance().getBadge();
        // The like indicator adds up two counters, e.g. 2 new likes and 3 new matches show 5.
        renderLinkIndicator(likeIndicator, badge.getNewLikeMeCount() + badge.getNewMatchCount());
        renderLinkIndicator(kissIndicator, badge.getNewRoseMeCount());
        renderLinkIndicator(visitIndicator, badge.getNewViewedMeCount());
        renderLinkIndicator(favIndicator, badge.getNewFavdMeCount());
    }

    private void initSearchFragment() {
        FragmentManager fm = this.getChildFragmentManager();
        // A view created again (restored with its child fragments) finds its search fragment still
        // there.
        if (fm.findFragmentById(R.id.contact_list_search_fr) != null) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        // The search fragment stays hidden until onSearch makes its frame visible.
        ContactSearchFragment fragment = new ContactSearchFragment();
        // commit is asynchronous, so the child fragment appears in the manager only after the
        // transaction runs.
        transaction.add(R.id.contact_list_search_fr, fragment);
        transaction.commit();
    }

    // 断线时显示重连加载动画
    private void renderReconnectLoading(MessageConnection.Status status) {
        // Every disconnected status builds and starts a new spinner drawable, and any other status
        // only hides the view.
        connStatusView.setVisibility(status == MessageConnection.Status.DISCONNECTED ? View.VISIBLE : View.GONE);
        if (status == MessageConnection.Status.DISCONNECTED) {
            CircularProgressDrawable cpd = new CircularProgressDrawable(getResources().getColor(R.color.gray_bfbfbf), SmartUtil.dp2px(3));
            connStatusView.setImageDrawable(cpd);
            cpd.start();
        }

    }

    private void renderLinkIndicator(TextView textView, int count) {
        textView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The text is set even for zero, but a zero count keeps the view hidden.
        textView.setText(Integer.valueOf(count).toString());
    }


    private void deleteContact(Contact contact) {
        // Nothing happens until the user confirms; the cancel action is empty.
        DialogFactory.showAlertDialog(getActivity(), getResources().getString(R.string.sure_delete_contact, contact.nickname),
            R.string.delete, () -> {
                // Deletes the local row first and then tells the server, passing true as the flag.
                removeContact(contact);
                notifyDeleteToIMServer(Long.valueOf(contact.uid).toString(), true);
            }, R.string.cancel, () -> {
            });
    }

    private void blockContact(Contact contact) {
        // The local contact is removed before the block is sent, using the same wrapped connection
        // as the delete.
        DatabaseService.getInstance().deleteContact(contact.uid);
        ThirderApp.getMessageService()
            .blockFriendship(MessageConnection.getInstance().getWrapperConnection(), Long.valueOf(contact.uid).toString());
    }

    private void removeContact(Contact contact) {
        // Only deletes the database row; the visible list changes only when the observed
        // contactList delivers a new PagedList.
        DatabaseService.getInstance().deleteContact(contact.uid);
    }

    private void notifyDeleteToIMServer(String contactId, boolean del) {
        ThirderApp.getMessageService()
            .deleteFriendship(MessageConnection.getInstance().getWrapperConnection(), contactId, del);
    }

    public void closeSearch() {
        // Can be called after onDestroyView has unbound the views, when searchFrame is null.
        if (searchFrame != null) {
            searchFrame.setVisibility(View.GONE);
        }
    }
}
