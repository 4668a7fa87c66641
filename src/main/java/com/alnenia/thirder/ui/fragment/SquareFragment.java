/*
 * Shows a queue of nearby users as cards that can be liked or passed, and keeps that queue filled
 * from the "match/play" request. On view creation it registers with EventBus and checks location
 * permission. Once both location permissions are held, showSearch puts a pulsing "searching" panel
 * in infoLayout and runs a fresh search. A non-empty result hides the panel and builds the card
 * queue. A failure or an empty result shows an empty state whose retry opens the filter screen,
 * and a missing location shows a location error. SquareCardListener handles each decided card,
 * fetches more cards near the end of the list, and starts a new search when the queue runs out.
 */
package com.alnenia.thirder.ui.fragment;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.alnenia.thirder.Constants;
import com.alnenia.thirder.R;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.People;
import com.alnenia.thirder.data.Profile;
import com.alnenia.thirder.data.SearchFilter;
import com.alnenia.thirder.database.entity.Contact;
import com.alnenia.thirder.event.BlockUserEvent;
import com.alnenia.thirder.event.UserFilterEvent;
import com.alnenia.thirder.location.LocalLocationManager;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.message.MessageUtils;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.ui.activity.BaseActivity;
import com.alnenia.thirder.ui.activity.SearchFilterActivity;
import com.alnenia.thirder.ui.widget.card.CardEventListener;
import com.alnenia.thirder.ui.widget.card.CardQueueAdapter;
import com.alnenia.thirder.ui.widget.card.CardQueueView;
import com.alnenia.thirder.ui.widget.card.CardView;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;
import com.alnenia.thirder.util.AnimationProxy;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SquareFragment extends Fragment {

    /**
     * Null until the first fresh search succeeds. Each fresh search replaces it in initCardView,
     * and a "more" response appends to it.
     */
    private CardQueueAdapter cardAdapter;
    /**
     * Holds the users in the same order as the cards added to cardAdapter, so a card position from
     * onCardProcessed indexes straight into it.
     */
    private ArrayList<People> matchers = new ArrayList<>();
    private CardEventListener cardEventListener;

    /**
     * These bound views become null after onDestroyView. The delayed runnables and network
     * callbacks check cardQueueView or matchActionFrame for null to tell whether the view is still
     * bound.
     */
    @BindView(R.id.square_info_frame) RelativeLayout infoLayout;
    @BindView(R.id.square_card_view) CardQueueView cardQueueView;
    @BindView(R.id.square_action_frame) View matchActionFrame;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_square, container, false);
        // Binding has to come before checkLocationPermission, because that call may run showSearch
        // at once, and showSearch writes to infoLayout.
        unbinder = ButterKnife.bind(this, view);

        cardEventListener = new SquareCardListener();

        // The check is needed because EventBus throws if the same subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        checkLocationPermission();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, which the async null checks in this class rely on.
        // Unregistering stops filter and block events from reaching a fragment that has no views.
        unbinder.unbind();
        if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.square_pass)
    void onPassButtonClick(View view){
        onCardAction(false);
    }

    @OnClick(R.id.square_like)
    void onLikeButtonClick(View view){
        onCardAction(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterSelected(UserFilterEvent event) {
        // Only the "match_Filter" type restarts the search. doSearch reads the same key, and the
        // empty-state retry sends the same type.
        if("match_Filter".equals(event.type)) {
            showSearch();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlock(BlockUserEvent event) {
        CardView cardView = cardQueueView.getTopCard();
        if(cardView != null && cardView.getContent() != null &&
                Common.isObjectEquals(event.userId, cardView.getContent().getId())) {
            // Only the blocked user's card, and only while it is on top, is passed. The pass runs
            // one second later through the same path as the pass button, if the view is still
            // bound.
            cardQueueView.postDelayed(() -> { if(cardQueueView != null) onCardAction(false); }, 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions calls the @AfterPermissionGranted method, showSearch, once every
        // permission in the request is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void checkLocationPermission() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Both fine and coarse location must be held. Otherwise the rationale string is shown and
        // permission is requested, and nothing else happens here until the result arrives.
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
           showSearch();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.square_no_data_location_tip),
                            Constants.REQ_PERM_LOCATION, perms);
        }
    }

    private void onCardAction(boolean isLike) {
        // A like is redirected to the VIP upgrade screen while the daily match-play limit holds. A
        // pass always reaches makeChoice.
        if(isLike && BusiLogic.isMatchPlayDayLimit())
            BusiLogic.openVipUpgrade((BaseActivity)getActivity());
        else cardQueueView.makeChoice(isLike);
    }

    /**
     * Runs both when called directly and when EasyPermissions reports that the REQ_PERM_LOCATION
     * request was granted.
     */
    @AfterPermissionGranted(Constants.REQ_PERM_LOCATION)
    private void showSearch() {
        showSearching();
        // A search with false is a fresh search: on success it replaces the whole card queue
        // rather than appending.
        doSearch(false);
    }

    private void showSearching() {
        infoLayout.setVisibility(View.VISIBLE);
        // infoLayout holds one panel at a time. Each show method clears it before adding its own
        // layout, and showCardView clears and hides it.
        infoLayout.removeAllViews();
        View searchLayout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_squre_searching, null);
        infoLayout.addView(searchLayout);

        ImageView ivSearch = searchLayout.findViewById(R.id.square_search_image);

        Profile profile = UserInfoHolder.getInstance().getProfile();
        Glide.with(this).load(MediaUtils.getMediaUrl(profile.getWrappedHeadImage(),
                MediaUtils.AVATAR, profile.getId())).circleCrop().into(ivSearch);
        View animFrame = searchLayout.findViewById(R.id.square_searching_anim_frame);

        // An ObjectAnimator given one value animates from the property's current value to that
        // value. Over each 2000 ms cycle the frame grows to 3x in both axes while fading to alpha
        // 0, then restarts, without end.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(animFrame, "scaleX", 3f);
        scaleXAnim.setDuration(2000);
        scaleXAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnim.setRepeatMode(ValueAnimator.RESTART);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(animFrame, "scaleY", 3f);
        scaleYAnim.setDuration(2000);
        scaleYAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnim.setRepeatMode(ValueAnimator.RESTART);
        ObjectAnimator opacityAnim = ObjectAnimator.ofFloat(animFrame, "alpha", 0f);
        opacityAnim.setDuration(2000);
        opacityAnim.setRepeatCount(ValueAnimator.INFINITE);
        opacityAnim.setRepeatMode(ValueAnimator.RESTART);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnim, scaleYAnim, opacityAnim);
        set.start();
    }

    private void showLocationError() {
        infoLayout.setVisibility(View.VISIBLE);
        infoLayout.removeAllViews();
        View noDataLayout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_squre_no_data_location, null);
        infoLayout.addView(noDataLayout);

        View retryButton = noDataLayout.findViewById(R.id.square_no_data_retry_button);
        // This retry opens the device location settings instead of searching again.
        retryButton.setOnClickListener(v -> BusiLogic.gotoLocationSetting(getActivity()));
    }

    private void showAlbumCompleteDialog() {
        // The check needs the round count to equal exactly 10. For example, on the 10th counted
        // match with 2 album images the dialog shows; at 11 it does not show again.
        if(BusiLogic.getMatchPlayRoundCount() == 10 && UserInfoHolder.getInstance().getProfile().getUserAlbumImageList().size() < 3) {
            DialogFactory.showAlbumCompleteTipDialog(getActivity());
        }
    }

    private void showEmptyResult() {
        infoLayout.setVisibility(View.VISIBLE);
        infoLayout.removeAllViews();
        View noDataLayout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_squre_no_data_empty, null);
        infoLayout.addView(noDataLayout);

        View retryButton = noDataLayout.findViewById(R.id.square_no_data_retry_button);
        retryButton.setOnClickListener(v -> {
            // Opens the filter screen with type "match_Filter". A UserFilterEvent of that type
            // later makes onFilterSelected restart the search.
            Intent intent = new Intent(getActivity(), SearchFilterActivity.class);
            intent.putExtra("type", "match_Filter");
            ((BaseActivity)getActivity()).startNextActivity(intent,AnimationProxy.ANIMATOR_ORIENTATION_UP_DOWN);
        });
    }

    private void showCardView() {
        // Hiding the panel uncovers the card queue beneath it.
        infoLayout.setVisibility(View.GONE);
        infoLayout.removeAllViews();
    }

    private void initCardView(ArrayList<People> items) {
        // A new adapter is built for each fresh result, which drops all earlier cards.
        cardAdapter = new CardQueueAdapter(getActivity(), R.id.square_card_view);
        // matchers now refers to the same list as items, so later "more" results are appended to
        // this list.
        matchers = items;
        for(People item : items) {
            cardAdapter.add(item);
        }
        cardQueueView.setAdapter(cardAdapter);
        cardQueueView.setCardEventListener(cardEventListener);

        // The nick-width pass is scheduled 200 ms after the intro animation starts. Neither runs
        // once the view is unbound.
        cardQueueView.postDelayed(() -> { if(cardQueueView != null) cardQueueView.startInitAnimation(); }, 1000);
        cardQueueView.postDelayed(() -> { if(cardQueueView != null) cardQueueView.adjustCardNickWidth(); }, 1200);
    }

    private void doSearch(boolean more) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserInfoHolder.getInstance().getProfile().getId());
        // Each request asks for 30 users.
        params.put("num", "30");

        Location myLocation = LocalLocationManager.getInstance().getLocation();
        if(myLocation != null) {
            // "lx" carries the longitude and "ly" the latitude, as decimal strings.
            params.put("lx", Double.valueOf(myLocation.getLongitude()).toString());
            params.put("ly", Double.valueOf(myLocation.getLatitude()).toString());
            SearchFilter.fillRequestParams(UserInfoHolder.getInstance().
                    getSearchFilter("match_Filter"), params);
            // The request type is "1" when the saved filter added neither "country" nor "city",
            // and "2" otherwise. For example, a filter that sets only a city gives "2".
            params.put("type", !params.containsKey("country") && !params.containsKey("city") ? "1" : "2");

            NetworkService.getInstance().submitRequest(getActivity(), "match/play", params,
                    new NetworkService.OnResponseCallBack() {
                @Override
                public void onFail(JSONObject jsonObject) {
                    Log.e("quick_match_search", jsonObject.toString());
                    // Only a failed fresh search clears the queue and shows the empty state. A
                    // failed "more" request leaves the current cards in place.
                    if(!more && matchActionFrame != null) {
                        resetCardViews();
                        showEmptyResult();
                    }
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    JSONArray array = jsonObject.optJSONArray("match");
                    // An empty array shows the empty state even for a "more" request, while the
                    // view is bound.
                    if(Common.empty(array)) {
                        if(matchActionFrame != null) showEmptyResult();
                    } else {
                        // The limit flag from the server is stored only for non-VIP profiles.
                        if(jsonObject.optInt("limit", 0) == 1 && !UserInfoHolder.getInstance().getProfile().isVip()) {
                            BusiLogic.setMatchPlayLimit();
                        }

                        ArrayList<People> result = new ArrayList<>();
                        for(int i=0;i < array.length();i++) {
                            People people = People.fromJSON(array.optJSONObject(i));
                            if(more) {
                                // Duplicates are skipped through People equality. Each new user
                                // goes into both matchers and the adapter, which keeps positions
                                // aligned.
                                if(!matchers.contains(people)) {
                                    matchers.add(people);
                                    cardAdapter.add(people);
                                }
                            } else {
                                // Fresh results are collected here and installed as a whole below.
                                result.add(people);
                            }
                        }
                        // The rebuild is skipped if the view was unbound while the request ran
                        // (the fragment detached, or only its view destroyed).
                        if (!more && matchActionFrame != null) {
                            showCardView();
                            initCardView(result);
                        }
                    }
                }
            }, false);
        }
        else showLocationError();
    }

    private void resetCardViews() {
        matchers.clear();
        // The adapter and queue view may be null or unbound, so each is checked before it is
        // cleared.
        if(cardAdapter != null) cardAdapter.clear();
        if(cardQueueView != null) if(cardQueueView.getChildCount() > 0) cardQueueView.removeAllViews();
    }

    /**
     * Receives callbacks from the card queue as a card is processed and when the queue is empty.
     */
    private class SquareCardListener implements CardEventListener {

        @Override
        public void preCardProcess() {
            // Raises the card queue above the action buttons while a card is handled.
            // onCardProcessing raises the buttons back on top.
            cardQueueView.bringToFront();
        }

        @Override
        public void onCardProcessing() {
            matchActionFrame.bringToFront();
        }

        @Override
        public void onCardProcessed(int position, boolean matched) {
            // The position must fall inside matchers. That holds because matchers and the adapter
            // receive users in the same order.
            People people = matchers.get(position);
            // The callback shows the match-success dialog. Its send-message button opens a chat
            // with a Contact built from this user. Long.parseLong requires the user id to be
            // numeric.
            BusiLogic.doLikeAction(getActivity(), people, matched, () -> {
                DialogFactory.showMatchSuccessDialog(getActivity(), people, (dialog, button) -> {
                    if(button.getId() == R.id.match_success_send_message) {
                        MessageUtils.showChatPage((BaseActivity)getActivity(),
                                new Contact(Long.parseLong(people.getId()), people.getNickname(), people.getHeadImage(), people.getGender(), people.isVip() ? 1 : 0));
                    }
                });
            });
            // Only a matched card counts toward the round count, and only then is the album dialog
            // check made.
            if(matched) {
                BusiLogic.addMatchPlayRoundCount();
                showAlbumCompleteDialog();
            }
            // Load more matches when the queue is close to running out
            if(position >= matchers.size() - CardQueueView.QUEUE_SIZE - 4) {
                doSearch(true);
            }
        }

        @Override
        public void onCardEmpty() {
            // The list is emptied before a fresh search rebuilds the queue.
            if(matchers != null) matchers.clear();
            showSearch();
        }
    }
}
