/*
 * Runs a contact search nested inside the contact list. Submitting a keyword shows a loading view
 * and starts SearchContactTask; results arrive later as a ContactSearchEvent on the EventBus,
 * which refills resultList and redraws the RecyclerView. View binding and EventBus registration
 * are set up in onCreateView and undone in onDestroyView, so events are handled only while the
 * view exists. Tapping a result hides the keyboard and opens the chat page for that contact, while
 * cancel hides the keyboard and asks the parent fragment to close the search.
 */
package com.alnenia.thirder.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.alnenia.thirder.R;
import com.alnenia.thirder.database.entity.Contact;
import com.alnenia.thirder.event.ContactSearchEvent;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.message.MessageUtils;
import com.alnenia.thirder.message.task.SearchContactTask;
import com.alnenia.thirder.ui.activity.BaseActivity;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.ToastUtil;
import com.alnenia.thirder.util.UiViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactSearchFragment extends Fragment {
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;

    @BindView(R.id.contact_search_input)
    EditText searchInput;
    @BindView(R.id.contact_search_result)
    RecyclerView resultListView;

    /**
     * Backing list read by the adapter; it is cleared and refilled in place rather than
     * reassigned, so the adapter always reads the same instance.
     */
    private List<Contact> resultList = new ArrayList<>();
    private ResultItemAdapter mAdapter;
    @BindView(R.id.contact_search_loading)
    View loadingView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_search, container, false);
        unbinder = ButterKnife.bind(this, view);

        // EventBus throws if one subscriber registers twice, and onCreateView can run again when
        // the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initListView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The cast below assumes the parent fragment is a ContactListFragment; any other parent makes
     * it throw ClassCastException.
     */
    @OnClick(R.id.contact_search_cancel_btn)
    void onCancel(View view) {
        UiViewHelper.hideSoftKeyboard(getActivity());
        ((ContactListFragment) getParentFragment()).closeSearch();
    }

    @OnEditorAction(R.id.contact_search_input)
    boolean onSearchInput(TextView view, int actionId, KeyEvent event) {
        // A hardware Enter key arrives as IME_NULL with an event, once for key down and once for
        // key up, so only ACTION_UP searches and a search happens once per press. The soft
        // keyboard's search key usually passes a null event.
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (event == null || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)) {
                searchContact(searchInput.getText().toString());
            }
        }
        // Returning true reports every editor action as handled, including ones that did not
        // trigger a search.
        return true;
    }

    /**
     * Delivered on the main thread because the handler changes views and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactSearched(ContactSearchEvent event) {
        loadingView.setVisibility(View.GONE);
        // Each event replaces the previous results; when the event's list is empty, the list stays
        // cleared and the RecyclerView shows nothing.
        resultList.clear();
        if (!Common.empty(event.contactList)) {
            resultList.addAll(event.contactList);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initListView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        resultListView.setLayoutManager(manager);

        mAdapter = new ResultItemAdapter();
        resultListView.setAdapter(mAdapter);
    }

    private void searchContact(String keyword) {
        // A blank keyword only shows a toast, so no task runs and the loading view stays as it
        // was.
        if (Common.empty(keyword)) ToastUtil.showShort(R.string.keyword_empty);
        else {
            loadingView.setVisibility(View.VISIBLE);
            // Nothing is returned here; the list changes only when a ContactSearchEvent reaches
            // onContactSearched, which also hides the loading view.
            new SearchContactTask().execute(keyword);
        }
    }

    /**
     * Caches the avatar and nickname views of a row so that binding does not repeat the lookups.
     */
    private static class ResultViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nickView;

        public ResultViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.contact_search_item_avatar);
            nickView = itemView.findViewById(R.id.contact_search_item_nick);
        }
    }

    private class ResultItemAdapter extends RecyclerView.Adapter<ResultViewHolder> {
        @NonNull
        @Override
        public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item root's layout parameters are not applied
            // relative to the RecyclerView.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_contact_search_item, null);
            return new ResultViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
            Contact contact = resultList.get(position);
            holder.nickView.setText(contact.nickname);
            // The avatar URL is built from the contact's avatar value, the AVATAR media type and
            // the uid as a string; Glide crops the image to a circle and shows empty_avatar while
            // it loads.
            Glide.with(getActivity()).load(MediaUtils.getMediaUrl(contact.avatar, MediaUtils.AVATAR, String.valueOf(contact.uid)))
                    .circleCrop().placeholder(R.drawable.empty_avatar).into(holder.avatarView);
            // Set on every bind, replacing the listener of a recycled holder, so the captured
            // contact always matches the row now shown.
            holder.itemView.setOnClickListener(view -> {
                UiViewHelper.hideSoftKeyboard(getActivity());
                MessageUtils.showChatPage((BaseActivity) getActivity(), contact);
            });
        }

        @Override
        public int getItemCount() {
            return resultList.size();
        }
    }
}
