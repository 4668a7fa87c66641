/*
 * Shows a titled list page with a back button and places a CardPageFragment in single_list_frame,
 * configured by the Bundle from listArguments. For this class the Bundle points at
 * connection/rose_list and sets membership and masking texts. initView and listArguments are
 * package-private hooks, so a subclass can change the title and the list's settings while reusing
 * the layout and the child-fragment setup. The child is added only when the frame is still empty.
 */
package com.alnenia.thirder.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.thirder.R;

public class KissMeListFragment extends Fragment {

    private Unbinder unbinder;

    @BindView(R.id.single_list_title)
    TextView titleView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();
        initListFragment();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.single_list_back)
    void onBack(View v) {
        // Uses the activity's back handling rather than a navigation controller, so the host
        // activity decides what leaving this page means.
        getActivity().onBackPressed();
    }

    /** Overridden by VisitorListFragment, which shows another list in the same page. */
    void initView() {
        titleView.setText(R.string.kissed_me);
    }

    /** The list's service and texts, handed to CardPageFragment. */
    Bundle listArguments() {
        // The keys must match what CardPageFragment reads from its arguments. The strings are
        // resolved here, so this must run while the fragment is attached.
        Bundle bundle = new Bundle();
        bundle.putString("service", "connection/rose_list");
        bundle.putBoolean("need_membership", true);
        bundle.putInt("no_data_icon", R.drawable.no_kiss);
        bundle.putString("mask_tip", getString(R.string.upgrade_to_see_roses));
        bundle.putInt("mask_title_id", R.string.you_get_roses);
        return bundle;
    }

    private void initListFragment() {
        // A view created again (back from the back stack, or restored) finds its list still there.
        if (getChildFragmentManager().findFragmentById(R.id.single_list_frame) != null) {
            return;
        }
        CardPageFragment cardPageFragment = CardPageFragment.newInstance(listArguments());
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.single_list_frame, cardPageFragment);
        // commit schedules the transaction rather than running it at once. Because it is added to
        // the child fragment manager, the list lives and is restored together with this fragment.
        transaction.commit();
    }
}
