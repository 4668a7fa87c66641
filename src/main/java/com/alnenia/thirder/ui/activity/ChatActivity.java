/*
 * Runs the chat screen for one contact, taken from the intent's "user" extra. It shows a reversed,
 * paged message list that the view model feeds, sends text, voice and photo messages through
 * MessageUtils, and stores each outgoing message locally with ArchiveMessageTask. Two fields gate
 * the screen: limitStatus decides whether a send goes out or is kept as failed behind a limit
 * dialog, and isUnlocked is handed to every message view. Both are set by the server check in
 * checkIfBlocked and by bus events. Stanza-to-server-id updates are collected while the screen is
 * open and written to the database in onDestroy.
 */
package com.alnenia.thirder.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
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
import com.linchaolong.android.imagepicker.ImagePicker;
import com.alnenia.thirder.Constants;
import com.alnenia.thirder.R;
import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.People;
import com.alnenia.thirder.data.Size;
import com.alnenia.thirder.database.AppDatabase;
import com.alnenia.thirder.database.DatabaseService;
import com.alnenia.thirder.database.entity.Contact;
import com.alnenia.thirder.database.entity.Message;
import com.alnenia.thirder.event.BlockedByUserEvent;
import com.alnenia.thirder.event.ChatLimitEvent;
import com.alnenia.thirder.event.DeleteContactEvent;
import com.alnenia.thirder.event.DeletedByUserEvent;
import com.alnenia.thirder.event.IMConnStatusChangeEvent;
import com.alnenia.thirder.event.MessageIdUpdateEvent;
import com.alnenia.thirder.event.MessageResendEvent;
import com.alnenia.thirder.event.NewContactEvent;
import com.alnenia.thirder.event.NewMessageEvent;
import com.alnenia.thirder.event.VipStatusChangeEvent;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.media.SimpleAudioPlayer;
import com.alnenia.thirder.media.SimpleAudioRecorder;
import com.alnenia.thirder.message.MessageConnection;
import com.alnenia.thirder.message.MessageUtils;
import com.alnenia.thirder.message.task.ArchiveMessageTask;
import com.alnenia.thirder.message.task.MarkMessageReadTask;
import com.alnenia.thirder.modal.MessageViewModel;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.network.NetworkStatusManager;
import com.alnenia.thirder.ui.widget.ChatKeyboard;
import com.alnenia.thirder.ui.widget.SpaceItemDecoration;
import com.alnenia.thirder.ui.widget.dialog.AudioRecordPopWindow;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;
import com.alnenia.thirder.ui.widget.dialog.PopupMenuFactory;
import com.alnenia.thirder.ui.widget.message.BaseMessageView;
import com.alnenia.thirder.ui.widget.message.ImageFuncView;
import com.alnenia.thirder.ui.widget.message.RecordFuncView;
import com.alnenia.thirder.util.AnimationProxy;
import com.alnenia.thirder.util.BitmapUtils;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.DateUtils;
import com.alnenia.thirder.util.FileUtils;
import com.alnenia.thirder.util.GalleryUtils;
import com.alnenia.thirder.util.ProfileHelper;
import com.alnenia.thirder.util.SharedPreferenceUtils;
import com.alnenia.thirder.util.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import sj.keyboard.widget.FuncLayout;

public class ChatActivity extends BaseActivity {

    private static final String TAG = "ChatActivity";
    /**
     * Message codes for ImageFuncHandler: this one leads to the camera permission check and then
     * the camera, SEND_ALBUM to the storage permission check and then the gallery.
     */
    public static final int SEND_TAKE_PHOTO = 1;
    public static final int SEND_ALBUM = 2;
    @BindView(R.id.chat_keyboard)
    ChatKeyboard chatKeyboard;
    @BindView(R.id.chat_no_net)
    View noNetworkView;
    @BindView(R.id.chat_more_action)
    View moreActionButton;
    @BindView(R.id.chat_user_tip)
    View userTipView;
    @BindView(R.id.chat_user_status)
    TextView userStatusView;
    @BindView(R.id.chat_message_list)
    RecyclerView messageListView;
    @BindView(R.id.chat_user_tip_avatar)
    ImageView tipAvatar;
    @BindView(R.id.chat_top_nick)
    TextView topNickView;
    /**
     * Cropping is turned off in onCreate; results come back through onActivityResult and are
     * delivered to pickerCallback.
     */
    private ImagePicker imagePicker = new ImagePicker();
    private Unbinder unbinder;
    private Contact chatUser;
    /**
     * A fresh random id for each screen instance, passed with every send and resend from it.
     */
    private String threadId;
    private ChatMessageAdapter mAdapter;
    private SimpleAudioRecorder audioRecorder;
    private AudioRecordPopWindow recPopWindow;
    private PickerCallback pickerCallback = new PickerCallback();
    private RecordFuncView recordFuncView;
    /**
     * Cached after the first successful permission check, so later recordings skip asking
     * EasyPermissions.
     */
    private boolean isAudioRecAllowed = false;
    /**
     * Starts from checkContactStatus and is otherwise only ever switched on: by an unlocking
     * incoming message, by the user becoming VIP, or by the contact having a VIP status.
     * onBindViewHolder passes it to each message view.
     */
    private boolean isUnlocked = true;
    private MessageViewModel mViewModel;
    private ImageFuncHandler mImageFuncHandler;
    /**
     * Only NONE lets a message go to the network; any other value makes sendMessage show the limit
     * dialog and keep the message as failed (isRead -1).
     */
    private ChatLimit limitStatus = ChatLimit.NONE;
    /**
     * Keyed by stanza id, so a later update for the same stanza replaces the earlier server id;
     * the map is read and cleared into the database in onDestroy.
     */
    private final Map<String, Long> messageIdUpdateCache = new HashMap<>();
    /**
     * Twenty minutes in milliseconds: 20 * 60 * 1000 = 1,200,000; messages closer together than
     * this share one time label.
     */
    private static final int TIME_INTERVAL = 20 * 60 * 1000;
    /**
     * One shared instance so that submitList can cancel a scroll that sendMessage posted before
     * posting its own, leaving only one queued.
     */
    private Runnable scrollBottomTask = ChatActivity.this::scrollToBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Binding must come before the contact check because onBackPressed, used on the error
        // path, reads chatKeyboard.
        unbinder = ButterKnife.bind(this);
        chatUser = getIntent().getParcelableExtra("user");
        imagePicker.setCropImage(false);
        threadId = UUID.randomUUID().toString();
        // With no contact the screen closes at once and none of the list, model, keyboard or bus
        // wiring below is set up.
        if (Common.empty(chatUser)) {
            ToastUtil.showShort("Open chat page error.");
            this.onBackPressed();
        } else {
            // EventBus throws when the same subscriber is registered twice, hence the guard.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            mImageFuncHandler = new ImageFuncHandler(this);
            // Order matters: isUnlocked is set before any row binds, and initMessageList creates
            // mAdapter before initMessageModel's observer starts submitting lists to it.
            checkContactStatus();
            renderTipView();
            initKeyboard();
            initMessageList();
            initMessageModel();
            initAudioRecorder();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so returning to it marks new messages read,
        // re-checks block and limit status, and shows any stored deletion notice.
        markAllMessageAsRead();
        checkNetworkAndBlockStatus();
        checkIfDeleteByUser();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Voice playback stops whenever the screen leaves the foreground.
        SimpleAudioPlayer.getInstance().stopVoicePlaying(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Each stanza id cached during the visit gets its server id stored; entries whose id is
        // null are skipped.
        for (String stanzaId : messageIdUpdateCache.keySet()) {
            Long id = messageIdUpdateCache.get(stanzaId);
            if (id != null) {
                Log.i(TAG, "Update message id for stanza " + stanzaId + " to id " + id);
                DatabaseService.getInstance().updateMessageId(stanzaId, id);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets ImagePicker pick out its own camera or gallery result and hand the image to
        // PickerCallback.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the soft keyboard or function panel; the screen
        // finishes, with a right-out transition, only when nothing is open.
        if (chatKeyboard.isSoftKeyboardPop()) {
            chatKeyboard.reset();
        } else {
            finish();
            AnimationProxy.setNextActivityTransition(this,
                    AnimationProxy.ANIMATOR_ORIENTATION_RIGHT_OUT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions re-invokes the @AfterPermissionGranted method whose code matches once
        // everything is granted (takePhoto or selectPhoto); REQ_RECORD has no such method in this
        // class.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNewMessageReceive(NewMessageEvent event) {
        // Only messages from the open contact count; fromUserId must parse as a long or this
        // throws on the bus thread.
        if (chatUser.uid == Long.parseLong(event.fromUserId)) {
            // A reply from the contact lifts any chat limit, so the next send goes out normally.
            limitStatus = ChatLimit.NONE;
            markAllMessageAsRead();
            boolean wasUnlocked = isUnlocked;
            // The flag can only turn on: if it was false and the event carries unlock, the rows
            // are redrawn; if it was already true, nothing is redrawn.
            boolean unlockStatus = isUnlocked || event.unlock;
            isUnlocked = unlockStatus;
            if (!wasUnlocked && unlockStatus) {
                // This handler runs on a background thread, so the redraw is posted to the list
                // view's UI thread.
                messageListView.post(() -> mAdapter.notifyDataSetChanged());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageIdUpdate(MessageIdUpdateEvent event) {
        // ASYNC handlers may run at once on several threads, so writes to the shared map are
        // serialized.
        synchronized (messageIdUpdateCache) {
            messageIdUpdateCache.put(event.messageStanzaId, event.messageId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStatusChange(VipStatusChangeEvent event) {
        // Only a change to VIP acts; losing VIP leaves isUnlocked and the limit untouched.
        // LIMIT_FOR_VIP survives because it applies to VIP users too, while the other limits are
        // cleared.
        if (UserInfoHolder.getInstance().getProfile().isVip()) {
            isUnlocked = true;
            if (limitStatus != ChatLimit.LIMIT_FOR_VIP) {
                limitStatus = ChatLimit.NONE;
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlockedByUser(BlockedByUserEvent event) {
        // The contact id is compared as a decimal string because the event carries it as a string.
        if (Long.valueOf(chatUser.uid).toString().equals(event.userId)) {
            showDeleteContactDialog(getString(R.string.blocked_by_user, chatUser.nickname, chatUser.nickname));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedByUser(DeletedByUserEvent event) {
        if (Long.valueOf(chatUser.uid).toString().equals(event.userId)) {
            // Defers to the stored "deleted_by" flag instead of acting on the event directly.
            checkIfDeleteByUser();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageConnectionStatusChange(IMConnStatusChangeEvent event) {
        // A disconnect on error (code 1) restarts the message service right away; a deliberate
        // close (0) and another session taking over (2) do not.
        if (event.newStatus == MessageConnection.Status.DISCONNECTED && event.code == 1) {
            ThirderApp.getMessageService().start();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageResend(MessageResendEvent event) {
        // Rebuilt the same way sendMessage builds it: the unlock flag from the current VIP state,
        // plus the stored size for photos or the stored length for voice; other types carry only
        // the unlock flag.
        Map<String, String> extra = new HashMap<>();
        extra.put("unlock", UserInfoHolder.getInstance().getProfile().isVip() ? "1" : "0");
        switch (event.message.type) {
            case Message.TYPE_PHOTO:
                extra.put("width", Integer.valueOf(event.message.imageWidth).toString());
                extra.put("height", Integer.valueOf(event.message.imageHeight).toString());
                break;
            case Message.TYPE_VOICE:
                extra.put("voice", Integer.valueOf(event.message.voiceLength).toString());
                break;
        }
        // A resend goes out only without a limit, and a contact not yet saved is first registered
        // on the server.
        if (limitStatus == ChatLimit.NONE) {
            if (!UserInfoHolder.getInstance().hasContact(chatUser.uid)) {
                addServerContact();
            }
            MessageUtils.sendMessage(Long.valueOf(chatUser.uid).toString(), event.message, threadId, extra, status -> {
                // A status of -1 means the send failed: the stored message is flagged failed, the
                // message service is restarted, and the visible row is marked with isRead -1 and
                // redrawn on the UI thread. If the message is not in the current list, indexOf
                // returns -1 and the resulting exception is only logged.
                if (status == -1) {
                    AppDatabase.getInstance().getMessageDao().markMessageSentFailed(event.message.stanzaId);
                    ThirderApp.getMessageService().start();
                    messageListView.post(() -> {
                        try {
                            int index = mAdapter.getCurrentList().indexOf(event.message);
                            mAdapter.getCurrentList().get(index).isRead = -1;
                            mAdapter.notifyItemChanged(index);
                        } catch (Exception ex) {
                            Log.e(TAG, "Show send failed error", ex);
                        }
                    });
                } else {
                    // After a successful resend to an unsaved contact, the contact is saved with
                    // this message as its last one, and other screens are told through
                    // NewContactEvent.
                    if (!UserInfoHolder.getInstance().hasContact(chatUser.uid)) {
                        chatUser.lastMessageType = event.message.type;
                        chatUser.lastMessageBody = event.message.message;
                        chatUser.lastMessageTime = (new Date()).getTime();
                        chatUser.lastMessageSender = event.message.sender;
                        DatabaseService.getInstance().saveContact(chatUser);
                        EventBus.getDefault().post(new NewContactEvent());
                    }
                }
            });
        } else {
            // Under a limit nothing is sent; the message stays failed and onChatLimit redraws its
            // row and shows the dialog on the main thread.
            AppDatabase.getInstance().getMessageDao().markMessageSentFailed(event.message.stanzaId);
            EventBus.getDefault().post(new ChatLimitEvent(event.message));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatLimit(ChatLimitEvent event) {
        try {
            // Any exception from finding or redrawing the row is logged, and the limit dialog is
            // still shown.
            int index = mAdapter.getCurrentList().indexOf(event.message);
            mAdapter.notifyItemChanged(index);
        } catch (Exception ex) {
            Log.e(TAG, "mark message failed", ex);
        }
        showLimitDialog();
    }

    @OnClick({R.id.chat_back, R.id.common_back})
    void onChatBack() {
        onBackPressed();
    }

    @OnClick({R.id.chat_more_action})
    void onChatMoreOptionClick() {
        PopupMenuFactory.createPopupMenu(this, R.layout.popmenu_report,
                (dialog, view) -> {
                    dialog.dismiss();
                    switch (view.getId()) {
                        case R.id.popmenu_report_abuse:
                            showReportMenu();
                            break;
                        case R.id.popmenu_add_to_blocklist:
                            // Blocking starts 200 ms after the popup is dismissed, and the screen
                            // closes through onBackPressed once it completes.
                            chatKeyboard.postDelayed(() -> BusiLogic.blockUser(this,
                                    Long.valueOf(chatUser.uid).toString(), true, this::onBackPressed),
                                    200);
                            break;
                        default:
                            break;
                    }
                }, true).show();
    }

    @OnClick(R.id.chat_no_net)
    void onNetTryAgain() {
        // The banner is hidden first; checkNetworkAndBlockStatus shows it again if the device is
        // still offline.
        noNetworkView.setVisibility(View.GONE);
        checkNetworkAndBlockStatus();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Internal functions
    ///////////////////////////////////////////////////////////////////////////

    private void renderTipView() {
        // The tip shows at most once per nickname: the "sp_contact" preference for that nickname
        // is set to 1 after showing. Saved contacts and support accounts never get it.
        boolean showTip = SharedPreferenceUtils.getIntData("sp_contact", chatUser.nickname) != 1
                && !UserInfoHolder.getInstance().hasContact(chatUser.uid)
                && !BusiLogic.isSupportUser(Long.valueOf(chatUser.uid).toString(), chatUser.nickname);
        if (showTip) {
            userTipView.setVisibility(View.VISIBLE);
            Glide.with(this).load(MediaUtils.getMediaUrl(chatUser.avatar,
                    MediaUtils.AVATAR, Long.valueOf(chatUser.uid).toString())).circleCrop()
                    .placeholder(R.drawable.empty_avatar).into(tipAvatar);
            SharedPreferenceUtils.updatePreference("sp_contact", chatUser.nickname, 1);
        }
    }

    private void initKeyboard() {
        recordFuncView = new RecordFuncView(this);
        recordFuncView.setRecordListener(new RecordFuncView.RecordListener() {
            @Override
            public void onRecordStart() {
                // Recording begins only through the permission check; if permission has to be
                // requested, no recording starts for this press.
                checkAudioRecPermission();
            }

            @Override
            public void onRecordEnd() {
                // recPopWindow is set only by startAudioRecord, so release does nothing until a
                // recording has been started at least once.
                if (recPopWindow != null) {
                    recPopWindow.dismiss();
                    // stopRecord returns the recorded duration, which uploadAudio turns into the
                    // message's voice length.
                    long duration = audioRecorder.stopRecord();
                    uploadAudio(duration);
                }
            }
        });
        chatKeyboard.addFuncView(ChatKeyboard.FUNC_TYPE_VOICE, recordFuncView);
        chatKeyboard.addFuncView(ChatKeyboard.FUNC_TYPE_IMAGE, new ImageFuncView(this));

        // Keeps the newest message in view while the input box grows or shrinks, for example as
        // text wraps onto more lines.
        chatKeyboard.getInputView().setOnSizeChangedListener((newW, newH, oldW, oldH) -> scrollToBottom());

        chatKeyboard.getInputView().setMaxLines(10);
        chatKeyboard.getInputView().setHorizontallyScrolling(false);
        chatKeyboard.getInputView().setOnEditorActionListener((v, actionId, event) -> {
            // IME_NULL covers a hardware Enter, which arrives as both key down and key up; sending
            // only on key up, or when an action has no key event, sends one message per press.
            // Returning true consumes every editor action.
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEND) {
                if (event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                        event.getAction() == KeyEvent.ACTION_UP) {
                    sendMessage(chatKeyboard.getInputView().getText().toString().trim(),
                            Message.TYPE_TEXT, new HashMap<>());
                }
            }
            return true;
        });
        chatKeyboard.addOnFuncKeyBoardListener(new FuncLayout.OnFuncKeyBoardListener() {
            @Override
            public void OnFuncPop(int height) {
                scrollToBottom();
            }

            @Override
            public void OnFuncClose() {
            }
        });
    }

    public Contact getChatUser() {
        return chatUser;
    }

    private void initMessageModel() {
        // The factory builds MessageViewModel through a constructor taking a Long, passing the
        // contact uid; if that reflective call fails, it falls back to the standard application
        // factory.
        mViewModel = ViewModelProviders.of(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                try {
                    return modelClass.getConstructor(Long.class).newInstance(chatUser.uid);
                } catch (Exception e) {
                    return ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(modelClass);
                }
            }
        }).get(MessageViewModel.class);
        // Every new paged list from the model goes through the adapter's overridden submitList,
        // which decides whether to scroll.
        mViewModel.messageList.observe(this, pagedList -> mAdapter.submitList(pagedList));
    }

    private void initMessageList() {
        moreActionButton.setVisibility(BusiLogic.isSupportUser(Long.valueOf(chatUser.uid).toString(),
                chatUser.nickname) ? View.GONE : View.VISIBLE);
        // A reversed layout draws position 0 at the bottom, so position 0 is the newest message;
        // scrollToBottom targets it and onBindViewHolder treats position + 1 as the older
        // neighbour.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                true);
        manager.setStackFromEnd(true);
        messageListView.setLayoutManager(manager);
        messageListView.addItemDecoration(new SpaceItemDecoration(Common.dip2px(5.0F)));
        messageListView.setNestedScrollingEnabled(false);
        // With no item animator, inserts and row updates such as a failed-send mark appear at
        // once.
        messageListView.setItemAnimator(null);

        mAdapter = new ChatMessageAdapter();
        messageListView.setAdapter(mAdapter);
        topNickView.setText(chatUser.nickname);
        messageListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Starting to drag the list dismisses the soft keyboard.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING &&
                        chatKeyboard.isSoftKeyboardPop()) {
                    chatKeyboard.reset();
                }
            }
        });
    }

    private void startAudioRecord() {
        // The popup must exist before recording starts, because the recorder's level updates write
        // to recPopWindow.
        recPopWindow = AudioRecordPopWindow.create(this);
        recPopWindow.show();
        audioRecorder.startRecord();
    }

    private void checkAudioRecPermission() {
        // A grant seen once is cached in isAudioRecAllowed; otherwise permission is requested with
        // code REQ_RECORD.
        if (isAudioRecAllowed || EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            isAudioRecAllowed = true;
            startAudioRecord();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.check_record_prv),
                    Constants.REQ_RECORD, Manifest.permission.RECORD_AUDIO);
        }
    }

    private void initAudioRecorder() {
        audioRecorder = SimpleAudioRecorder.getInstance();
        audioRecorder.setOnAudioStatusUpdateListener(new SimpleAudioRecorder.OnAudioStatusUpdateListener() {
            @Override
            public void onUpdate(double db, long time) {
                // Feeds the live level in dB to the popup's meter; time is not used.
                recPopWindow.setProgress(db);
            }

            @Override
            public void onStop() {
            }
        });
    }

    private void scrollToBottom() {
        // Scrolling to position 0 reaches the newest message because of the reversed layout; an
        // empty list or a not-yet-created view or adapter is skipped.
        if (messageListView != null && mAdapter != null && mAdapter.getItemCount() > 0) {
            messageListView.scrollToPosition(0);
        }
    }

    private void showReportMenu() {
        BusiLogic.reportAbuse(this, Long.valueOf(chatUser.uid).toString());
    }

    private void sendMessage(final String content, int messageType, Map<String, String> extra) {
        // Empty content is dropped, so a blank or whitespace-only text box, trimmed by the caller,
        // sends nothing.
        if (Common.empty(content)) {
            return;
        }
        // The server is told about a temporary chat only for an unsaved contact and only when
        // sending is allowed.
        if (!UserInfoHolder.getInstance().hasContact(chatUser.uid)
                && limitStatus == ChatLimit.NONE) {
            addServerContact();
        }
        Date now = new Date();
        Message message = new Message();
        // A negated random id serves locally until a MessageIdUpdateEvent reports the server id
        // for this stanza id.
        message.id = -Common.randomLong();
        message.sender = UserInfoHolder.getInstance().getProfile().getId();
        message.receiver = Long.valueOf(chatUser.uid).toString();
        // 1 marks the user's own sent message; -1 is the failed-send mark that the adapter's diff
        // and the resend path rely on.
        message.isRead = 1;
        message.stanzaId = MessageUtils.createMessageStanzaId(message.sender, message.receiver);
        message.type = messageType;
        message.time = DateUtils.getFormatTime(now, DateUtils.stdFullSdf);
        message.message = content;

        if (extra == null) {
            extra = new HashMap<>();
        }
        // The unlock flag always reflects the current VIP state and replaces any value the caller
        // passed.
        extra.put("unlock", UserInfoHolder.getInstance().getProfile().isVip() ? "1" : "0");
        if (messageType == Message.TYPE_VOICE && extra.containsKey("voice")) {
            // The voice length is parsed as an int, so a value of "12" gives voiceLength 12; a key
            // mapped to null throws.
            message.voiceLength = Integer.parseInt(Objects.requireNonNull(extra.get("voice")));
        }
        if (messageType == Message.TYPE_PHOTO) {
            String width = extra.get("width");
            String height = extra.get("height");
            // Width and height are optional; a missing value leaves the message's field unset.
            if (!Common.empty(width)) {
                message.imageWidth = Integer.parseInt(width);
            }
            if (!Common.empty(height)) {
                message.imageHeight = Integer.parseInt(height);
            }
        }
        // When sending is allowed, the message goes out without a result callback and the
        // contact's last message is updated. An unsaved contact is saved and announced, while a
        // saved one only has its last-message fields rewritten.
        if (limitStatus == ChatLimit.NONE) {
            MessageUtils.sendMessage(Long.valueOf(chatUser.uid).toString(), message, threadId, extra, null);
            chatUser.lastMessageType = message.type;
            chatUser.lastMessageBody = message.message;
            chatUser.lastMessageTime = now.getTime();
            chatUser.lastMessageSender = message.sender;
            if (!UserInfoHolder.getInstance().hasContact(chatUser.uid)) {
                if (message.isRead != -1) {
                    DatabaseService.getInstance().saveContact(chatUser);
                    EventBus.getDefault().post(new NewContactEvent());
                }
            } else {
                DatabaseService.getInstance().updateContactLastMessage(chatUser);
            }
        } else {
            // Under a limit the message is not sent but kept as failed (isRead -1), so it shows as
            // failed and can be resent later.
            showLimitDialog();
            message.isRead = -1;
        }
        userTipView.setVisibility(View.GONE);
        // Stored locally in both branches, then the input is cleared and a scroll to the newest
        // message is queued 200 ms later.
        new ArchiveMessageTask().execute(message);
        chatKeyboard.getInputView().setText("");
        messageListView.postDelayed(scrollBottomTask, 200);
    }

    private void showLimitDialog() {
        DialogFactory.showChatLimitDialog(this, limitStatus, MediaUtils.getMediaUrl(chatUser.avatar,
                MediaUtils.AVATAR, Long.valueOf(chatUser.uid).toString()));
    }

    /**
     * check if the contact is unlocked
     */
    private void checkContactStatus() {
        isUnlocked = BusiLogic.isContactUnlocked(chatUser.uid, chatUser.nickname);
    }

    private void addServerContact() {
        HashMap<String, String> params = new HashMap<>();
        params.put("to", Long.valueOf(chatUser.uid).toString());
        // Registers the temporary chat with the server, using today's date in stdSimple format.
        params.put("date", DateUtils.getFormatTime(new Date(), DateUtils.stdSimple));
        NetworkService.getInstance().submitRequest(this, "user/temporary_chat",
                params, null, false);
    }

    private void markAllMessageAsRead() {
        // Marks messages read in the local database and on the server; UserInfoHolder tells the
        // other screens once the stored unread counts change.
        new MarkMessageReadTask().execute(Long.valueOf(chatUser.uid).toString());
        // Also tells the server through the current message connection, with no callback.
        ThirderApp.getMessageService().markMessageAsRead(MessageConnection.getInstance().getWrapperConnection(),
                Long.valueOf(chatUser.uid).toString(),
                null);
    }

    /**
     * EasyPermissions calls this again after a REQ_PERM_CAMERA grant, so the camera opens without
     * another tap.
     */
    @AfterPermissionGranted(Constants.REQ_PERM_CAMERA)
    private void takePhoto() {
        UserInfoHolder.getInstance().setHoldOnline(true);
        imagePicker.startCamera(this, pickerCallback);
    }

    private void checkPermissionForTakePhoto() {
        // The camera path needs the camera plus storage read and write; all three must be granted.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            takePhoto();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.grant_file_read_access),
                    Constants.REQ_PERM_CAMERA, perms);
        }
    }

    /**
     * EasyPermissions calls this again after a REQ_PERM_FILE_ACCESS grant.
     */
    @AfterPermissionGranted(Constants.REQ_PERM_FILE_ACCESS)
    private void selectPhoto() {
        UserInfoHolder.getInstance().setHoldOnline(true);
        imagePicker.startGallery(this, pickerCallback);
    }

    private void checkPermissionForSelectPhoto() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            selectPhoto();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.grant_file_read_access),
                    Constants.REQ_PERM_FILE_ACCESS, perms);
        }
    }

    private void uploadAudio(final long duration) {
        // After the upload, the server's "file_id" becomes the message body and the duration
        // converted by DateUtils becomes its "voice" length; failures are only logged.
        BusiLogic.uploadVoice(this, MediaUtils.IM_VOICE, duration, jsonObject -> {
            try {
                String voiceId = jsonObject.optString("file_id");
                Map<String, String> params = new HashMap<>();
                params.put("voice", DateUtils.calcVoiceLength(duration));
                sendMessage(voiceId, Message.TYPE_VOICE, params);
            } catch (Exception ex) {
                Log.e(TAG, "Send voice message failed." + jsonObject);
            }
        }, true);
    }

    private void uploadImage(Uri imageUri) {
        Log.i(TAG, "upload image uri:" + imageUri);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", Integer.valueOf(MediaUtils.IM_IMG).toString());
        params.put("file_name", "photo_file");
        try {
            // The uri is resolved to a file path; if that file is missing, the method returns
            // silently without an error toast.
            File imageFile = new File(GalleryUtils.getPathForUri(this, imageUri));
            if (!imageFile.exists()) {
                return;
            }
            // Every upload reuses the same local file: the rotated image is written there,
            // compressed, and the resulting size is sent as the photo's width and height.
            File photoFile = FileUtils.getLocalFile("upload_photo.jpg", this);
            BitmapUtils.rotateBitmap(imageUri, photoFile);
            Size imgSize = BitmapUtils.compressBitmapFileForUpload(photoFile);
            NetworkService.getInstance().submitRequest(this, "img/upload", params,
                    "photo_file", photoFile, new NetworkService.OnResponseCallBack() {
                        @Override
                        public void onFail(JSONObject response) {
                            ToastUtil.showLong(R.string.photo_upload_error);
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                // The server's "photo_id" becomes the message body.
                                String fileId = response.optString("photo_id");
                                Map<String, String> extra = new HashMap<>();
                                extra.put("width", Integer.valueOf(imgSize.width).toString());
                                extra.put("height", Integer.valueOf(imgSize.height).toString());
                                sendMessage(fileId, Message.TYPE_PHOTO, extra);
                            } catch (Exception ex) {
                                Log.e(TAG, "Upload chat image failed", ex);
                                ToastUtil.showLong(R.string.send_image_message_error);
                            }
                        }
                    }, true);
        } catch (Exception ex) {
            ToastUtil.showLong(R.string.send_image_message_error);
        }
    }

    private void checkNetworkAndBlockStatus() {
        // For an unsaved contact, being offline shows the banner and skips the server check;
        // otherwise the check runs with a loading indicator. Saved contacts are checked quietly,
        // and a network error does not show the banner for them.
        if (!UserInfoHolder.getInstance().hasContact(chatUser.uid)) {
            if (!NetworkStatusManager.getInstance().checkNetWork()) {
                noNetworkView.setVisibility(View.VISIBLE);
            } else {
                checkIfBlocked(true, true);
            }
        } else {
            checkIfBlocked(false, false);
        }
    }

    private void checkIfBlocked(boolean showLoading, boolean isNewContact) {
        BusiLogic.checkIfBlock(this, Long.valueOf(chatUser.uid).toString(), (response) -> {
            // A missing error_code counts as 0, meaning success.
            int code = response.optInt("error_code", 0);
            switch (code) {
                case 0:
                    // is_matched > 0 counts as unlocked. A limit applies only if is_limit > 0, the
                    // pair is unmatched and the contact is unsaved; for example is_limit 1,
                    // is_matched 0 and a non-VIP user gives LIMIT_FOR_NO_VIP, while a VIP user
                    // gets LIMIT_FOR_VIP.
                    boolean unlocked = response.optInt("is_matched", 0) > 0;
                    if (response.optInt("is_limit", 0) > 0 && !unlocked
                            && !UserInfoHolder.getInstance().hasContact(chatUser.uid)) {
                        limitStatus = UserInfoHolder.getInstance().getProfile().isVip() ?
                                ChatLimit.LIMIT_FOR_VIP : ChatLimit.LIMIT_FOR_NO_VIP;
                    }
                    JSONObject peopleObj = response.optJSONObject("check_user");
                    if (!Common.empty(peopleObj)) {
                        People user = People.fromJSON(peopleObj);
                        String nickname = ProfileHelper.getFullNickname(user);
                        // The stored contact is rewritten only if nickname, avatar, VIP status or
                        // verify status differ, which avoids a database write on every visit.
                        boolean userChanged = !Common.isObjectEquals(chatUser.nickname, nickname) ||
                                !Common.isObjectEquals(chatUser.avatar, user.getHeadImage()) ||
                                chatUser.vipStatus != user.getVipStatus() ||
                                chatUser.verifyStatus != user.getVerifyStatus();
                        if (userChanged) {
                            chatUser.avatar = user.getHeadImage();
                            chatUser.nickname = nickname;
                            chatUser.vipStatus = user.getVipStatus();
                            chatUser.verifyStatus = user.getVerifyStatus();
                            Log.i(TAG, "Update contact " + chatUser.nickname);
                            DatabaseService.getInstance().updateContact(chatUser);
                        }
                        // A contact with any VIP status unlocks message content for this screen.
                        if (chatUser.vipStatus > 0) {
                            isUnlocked = true;
                        }
                        // Evaluated after the is_limit rule, so it overrides it: an unmatched,
                        // unsaved VIP contact chatting with a non-VIP user becomes LIMIT_FOR_MATCH
                        // even if LIMIT_FOR_NO_VIP was just set.
                        if (!unlocked && chatUser.vipStatus > 0
                                && !UserInfoHolder.getInstance().getProfile().isVip()
                                && !UserInfoHolder.getInstance().hasContact(chatUser.uid)) {
                            limitStatus = ChatLimit.LIMIT_FOR_MATCH;
                        }
                    }
                    break;
                case  -1: // No network
                    // The offline banner is shown only for the new-contact check.
                    if (isNewContact) {
                        noNetworkView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 136: // Other side blocked
                    showDeleteContactDialog(getString(R.string.blocked_by_user,
                            chatUser.nickname, chatUser.nickname));
                    break;
                case 154: // Other side deleted
                    showDeleteContactDialog(getString(R.string.user_delete_to_unfriend));
                    break;
                default:
                    break;
            }
        }, showLoading);
    }

    private void checkIfDeleteByUser() {
        String userId = Long.valueOf(chatUser.uid).toString();
        // The "deleted_by" flag for this contact is one-shot: it is removed once the dialog has
        // been shown.
        if (SharedPreferenceUtils.getIntData("deleted_by", userId) == 1) {
            showDeleteContactDialog(getString(R.string.delete_by_user, chatUser.nickname,
                    chatUser.nickname));
            SharedPreferenceUtils.removePreference("deleted_by", userId);
        }
    }

    private void showDeleteContactDialog(String msg) {
        DialogFactory.showAlertDialog(this, msg, false,
                R.string.delete, () -> {
                    finish();
                    EventBus.getDefault().post(new DeleteContactEvent(chatUser));
                },
                R.string.back, () -> finish());
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * activity in memory. It is created in onCreate, so it uses that thread's looper.
     */
    private static class ImageFuncHandler extends Handler {

        private final WeakReference<ChatActivity> mActivity;

        public ImageFuncHandler(ChatActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            ChatActivity activity = mActivity.get();
            switch (msg.what) {
                case SEND_TAKE_PHOTO:
                    activity.checkPermissionForTakePhoto();
                    break;
                case SEND_ALBUM:
                    activity.checkPermissionForSelectPhoto();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hands each picked camera or gallery image to uploadImage.
     */
    private class PickerCallback extends ImagePicker.Callback {

        @Override
        public void onPickImage(Uri imageUri) {
            uploadImage(imageUri);
        }
    }

    private static class ChatMessageViewHolder extends RecyclerView.ViewHolder {

        BaseMessageView messageView;

        public ChatMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each of the three item layouts must contain a view with id message_list_item.
            messageView = itemView.findViewById(R.id.message_list_item);
        }
    }

    private class ChatMessageAdapter extends PagedListAdapter<Message, ChatMessageViewHolder> {

        ChatMessageAdapter() {
            // Identity and contents both use Message.equals, and contents also compare isRead, so
            // a row whose only change is the failed-send mark is redrawn.
            super(new DiffUtil.ItemCallback<Message>() {
                @Override
                public boolean areItemsTheSame(@NonNull Message oldItem, @NonNull Message newItem) {
                    return oldItem.equals(newItem);
                }

                @Override
                public boolean areContentsTheSame(@NonNull Message oldItem,
                                                  @NonNull Message newItem) {
                    return oldItem.equals(newItem) && oldItem.isRead == newItem.isRead;
                }
            });
        }

        @NonNull
        @Override
        public ChatMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView;
            switch (viewType) {
                case Message.TYPE_PHOTO:
                    // The view type comes from getItemViewType: photo and voice get their own
                    // layouts, and every other type uses the text layout.
                    itemView = LayoutInflater.from(ChatActivity.this)
                            .inflate(R.layout.layout_message_list_photo_item, null);
                    break;
                case Message.TYPE_VOICE:
                    itemView = LayoutInflater.from(ChatActivity.this)
                            .inflate(R.layout.layout_message_list_voice_item, null);
                    break;
                default:
                    itemView = LayoutInflater.from(ChatActivity.this)
                            .inflate(R.layout.layout_message_list_item, null);
                    break;
            }
            return new ChatMessageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ChatMessageViewHolder holder, int position) {
            Message message = getItem(position);
            holder.messageView.setMessageContent(message, isUnlocked);
            // A message's time label is hidden when its older neighbour at position + 1 is within
            // 20 minutes, so 10:00 followed by 10:15 shows only the 10:00 label; the last loaded
            // item always keeps its label.
            if (position < this.getItemCount() - 1) {
                Message pre = getItem(position + 1);
                if (DateUtils.isInTimeInterval(message.time, pre.time, TIME_INTERVAL)) {
                    View timeView = holder.messageView.getTimeView();
                    if (timeView != null) {
                        timeView.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            Message item = getItem(position);
            // Paging placeholders are null, so they are laid out as text until loaded.
            return item == null ? Message.TYPE_TEXT : item.type;
        }

        @Override
        public void submitList(PagedList<Message> pagedList) {
            // Scroll to the newest message, once the list is in, only if the user is already at it
            // (first visible ≤ 0, which also covers -1 for an empty list). Any pending scroll is
            // removed first so only one runs.
            boolean atNewest = messageListView != null &&
                    ((LinearLayoutManager) messageListView.getLayoutManager()).findFirstVisibleItemPosition() <= 0;
            super.submitList(pagedList, () -> {
                if (atNewest && messageListView != null) {
                    messageListView.removeCallbacks(scrollBottomTask);
                    messageListView.post(scrollBottomTask);
                }
            });
            // Any existing messages hide the add-contact tip.
            if (getItemCount() > 0) {
                userTipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lets code holding this activity post SEND_TAKE_PHOTO or SEND_ALBUM to start the photo flows.
     */
    public Handler getImageFuncHandler() {
        return mImageFuncHandler;
    }

    /**
     * NONE allows sending. LIMIT_FOR_NO_VIP and LIMIT_FOR_VIP come from the server's is_limit,
     * chosen by the user's own VIP state, and LIMIT_FOR_MATCH is for a VIP contact and a non-VIP
     * user. showChatLimitDialog receives the current value.
     */
    public enum ChatLimit {
        NONE,
        LIMIT_FOR_NO_VIP,
        LIMIT_FOR_VIP,
        LIMIT_FOR_MATCH
    }
}
