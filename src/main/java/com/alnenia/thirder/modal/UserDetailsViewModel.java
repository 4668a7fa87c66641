/*
 * Loads the details of one user into LiveData, either from the logged-in user's profile or from
 * the user/detail request. For another user, it first posts a placeholder that holds only the id,
 * the head image and the owner flag. It then replaces that placeholder with the server's data, or
 * with null when the request fails or the reply has no user object. Observers therefore have to
 * handle null.
 */
package com.alnenia.thirder.modal;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.UserDetails;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.ProfileHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class UserDetailsViewModel extends ViewModel {
    private MutableLiveData<UserDetails> userDetailsLiveData;

    public MutableLiveData<UserDetails> getUserDetailsLiveData() {
        if (userDetailsLiveData == null) {
            userDetailsLiveData = new MutableLiveData<>();
            // The first empty UserDetails arrives later through postValue, so getUserDetails can
            // return null right after creation.
            userDetailsLiveData.postValue(new UserDetails());
        }
        return userDetailsLiveData;
    }

    public UserDetails getUserDetails() {
        return getUserDetailsLiveData().getValue();
    }

    public void postUserDetails(UserDetails userDetails) {
        getUserDetailsLiveData().postValue(userDetails);
    }

    public void loadUserDetails(Context ctx, String uid, String headImage) {
        UserDetails details = new UserDetails();
        if (ProfileHelper.isOwner(uid)) {
            // For the logged-in user no request is made; the fields come from the stored profile
            // through Common.copyFieldValues.
            Common.copyFieldValues(UserInfoHolder.getInstance().getProfile(), details);
            details.setOwner(true);
            postUserDetails(details);
        } else {
            details.setId(uid);
            details.setHeadImage(headImage);
            details.setOwner(false);
            postUserDetails(details); //temp details, use them for placeholder
            loadFromServer(ctx, uid);
        }
    }

    private void loadFromServer(Context ctx, String uid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        // The result arrives through callbacks, which post with postValue, so the value reaches
        // observers on the main thread.
        NetworkService.getInstance().submitRequest(ctx, "user/detail", params, new NetworkService.OnResponseCallBack() {
            @Override
            public void onSuccess(JSONObject jo) {
                JSONObject userObj = jo.optJSONObject("user");
                if (userObj != null) {
                    UserDetails details = new UserDetails();
                    ProfileHelper.initProfileData(details, userObj);
                    details.setInterestedIn(ProfileHelper.parseInterestedInJson(userObj.optJSONArray("interested_in")));
                    // A can_send_rose of 0 makes flirted true; a missing key defaults to 1, which
                    // gives false.
                    details.setFlirted(userObj.optInt("can_send_rose", 1) == 0);
                    // favd, is_block and is_blocked count as true for any positive value and
                    // default to 0, so a missing key reads as false; distance and last_login_time
                    // also default to 0.
                    details.setFavd(userObj.optInt("favd", 0) > 0 );
                    details.setBlocked(userObj.optInt("is_block", 0) > 0);
                    details.setBlockedMe(userObj.optInt("is_blocked", 0) > 0);
                    details.setDistance(userObj.optDouble("distance", 0));
                    details.setLastLoginTime(userObj.optLong("last_login_time", 0));
                    postUserDetails(details);
                } else {
                    // A reply without a user object is handled like a failure and posts null.
                    onFail(jo);
                }
            }

            @Override
            public void onFail(JSONObject jo) {
                postUserDetails(null);
            }
        }, false);
    }
}
