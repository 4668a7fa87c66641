/*
 * Final sign-up step: collects the about-me text, then posts the registration fields held in the
 * activity-scoped SignUpViewModel, with an optional compressed avatar, to the user/sign_up
 * endpoint. The input and the view model stay in step: the observer copies the stored value into
 * the input, and the back arrow writes the input back before popping the navigation stack. On a
 * success response carrying a uid and token, the fragment clears a previous user's cache when the
 * email differs, then stores credentials, session and a local Profile, starts the authenticated
 * services and replaces the task with the home screen. A failure without an error code sends the
 * user to the login screen with the entered email and password.
 */
package com.alnenia.thirder.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.alnenia.thirder.R;
import com.alnenia.thirder.SessionManager;
import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.Profile;
import com.alnenia.thirder.data.RegData;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.modal.SignUpViewModel;
import com.alnenia.thirder.network.ErrorCode;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.notification.DeviceTokenManager;
import com.alnenia.thirder.ui.activity.BaseActivity;
import com.alnenia.thirder.ui.activity.HomeActivity;
import com.alnenia.thirder.ui.activity.LoginActivity;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;
import com.alnenia.thirder.util.AnimationProxy;
import com.alnenia.thirder.util.BitmapUtils;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.FileUtils;
import com.alnenia.thirder.util.MD5Util;
import com.alnenia.thirder.util.ProfileHelper;
import com.alnenia.thirder.util.SharedPreferenceUtils;
import com.alnenia.thirder.util.UriToFile;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class SignUpAboutFragment extends Fragment {
	/**
	 * Obtained from the activity, not the fragment, so it holds the RegData filled in by the
	 * earlier sign-up steps; it is set in onActivityCreated, and every handler below reads it.
	 */
	private SignUpViewModel mViewModel;

	@BindView(R.id.fragment_sign_about_me)
	EditText aboutMeInput;

	@BindView(R.id.fragment_sign_about_counter)
	TextView counterView;

	@BindView(R.id.fragment_sign_next)
	TextView doneButton;

	/**
	 * Kept from onCreateView so onDestroyView can release the bound views and listeners.
	 */
	private Unbinder unbinder;

	public static final String TAG = "SignUp";

	// 注册信息
	private String regEmail;
	/**
	 * Copied from RegData in doRegistration and read later by clearLastUserData and
	 * createAuthToken, so those calls depend on doRegistration having run first.
	 */
	private String regPassword;

	public SignUpAboutFragment newInstance() { return new SignUpAboutFragment(); }

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sign_up_about, container, false);

		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unbinding here clears the bound fields and detaches listeners, because the fragment
		// instance can outlive its view.
		unbinder.unbind();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The observer set up by syncRegDataValues needs this assignment to have happened, so the
		// order of these two lines matters.
		mViewModel = ViewModelProviders.of(getActivity()).get(SignUpViewModel.class);
		syncRegDataValues();
	}

	@OnClick(R.id.fragment_sign_next)
	void onDoneButtonClick(View view) {

		// The check counts raw characters, so text of only spaces passes it; the value posted is
		// trimmed later.
		if (aboutMeInput.getText().length() == 0) {
			DialogFactory.showAlertDialog(getActivity(), R.string.about_me_empty);
			return;
		}

		doRegistration();
	}

	@OnClick(R.id.fragment_sign_back)
	void onBackArrowClick(View view) {

		// Saving the text before popping lets the observer restore it when the user comes back to
		// this step.
		mViewModel.setRegDataValue("aboutMe", aboutMeInput.getText().toString());

		Navigation.findNavController(view).popBackStack();
	}

	@OnTextChanged(R.id.fragment_sign_about_me)
	void onAboutMeChange(CharSequence text) {
		renderDoneButton();
		// Shows the raw character count, spaces included, formatted into the word_counter_200
		// string.
		counterView.setText(getString(R.string.word_counter_200, aboutMeInput.getText().toString().length()));
	}

	private void syncRegDataValues() {

		// Tied to the view lifecycle, so observation stops with the view; it fires with the
		// current value on attach and on each later change, and setText also triggers
		// onAboutMeChange, which updates the counter.
		mViewModel.getRegLiveData().observe(getViewLifecycleOwner(), regData -> {
			if (regData != null) {
				aboutMeInput.setText(regData.getAboutMe());

				renderDoneButton();
			}
		});
	}

	// 注册用户
	private void doRegistration() {

		// With no RegData in the view model, the method returns silently and sends no request.
		RegData regData = mViewModel.getRegLiveData().getValue();
		if (regData == null) {
			return;
		}

		regEmail = regData.getEmail();
		regPassword = regData.getPassword();

		HashMap <String, String> post = new HashMap <>();
		post.put("email", regEmail);
		// Only the MD5 digest of the password is posted; the plain value stays in regPassword for
		// the stored credentials.
		post.put("pwd", MD5Util.getMD5_32(regPassword));

		// The gender value is sent under the key orientation, while getMyOrientation goes under
		// my_orientation.
		post.put("orientation", String.valueOf(regData.getGender()));
		post.put("nickname", regData.getNickname());
		post.put("birthday", regData.getBirthday());
		post.put("height", String.valueOf(regData.getHeight()));
		post.put("my_orientation", String.valueOf(regData.getMyOrientation()));
		post.put("interested_in", regData.getInterestedIn());

		// Country is read without a null check, so it must be set by this point; district and city
		// are left out of the request when unset.
		post.put("country", String.valueOf(regData.getCountry().getId()));
		if (regData.getDistrict() != null) {
			post.put("district", String.valueOf(regData.getDistrict().getId()));
		}
		if (regData.getCity() != null) {
			post.put("city", String.valueOf(regData.getCity().getId()));
		}

		post.put("about_me", aboutMeInput.getText().toString().trim());

		// 情侣
		if (ProfileHelper.isCouple(regData.getGender())) {
			post.put("p_nickname", regData.getPartnerNick());
			post.put("p_birthday", regData.getPartnerBirthday());
			post.put("p_height", String.valueOf(regData.getPartnerHeight()));
			post.put("p_orientation", String.valueOf(regData.getPartnerOrientation()));

			// Inside the couple branch, the partner's gender is added only when gender equals 3.
			if (regData.getGender() == 3) {
				post.put("p_gender", String.valueOf(regData.getPartnerGender()));
			}
		}

		//文件参数
		HashMap <String, File> files = new HashMap <>();
		// The avatar URI is resolved to a path, compressed into a local file, and that file is
		// attached under photo_file, with the photo field naming the part.
		Uri avatarImageFile = regData.getAvatarImageFile();
		if (avatarImageFile != null) {
			try {
				String picPath = UriToFile.getPathForUri(getActivity(), avatarImageFile);
				File paramFile = new File(picPath);

				File localFile = FileUtils.getLocalFile(MediaUtils.COMP_IMAGE_FILE, getActivity());
				BitmapUtils.compressBitmapFileForUpload(paramFile, localFile);

				files.put("photo_file", localFile);
				post.put("photo", "photo_file");
			} catch (Exception e) {
				// A failure while resolving or compressing the avatar is only logged, and the
				// registration is still sent without a photo.
				Log.e(TAG, "Avatar image file crash", e);
			}
		}

		// 注册
		NetworkService.getInstance()
		              .submitRequest(getActivity(), "user/sign_up", post, files, new NetworkService.OnResponseCallBack() {

			              @Override
			              public void onFail(JSONObject response) {
				              // A missing error_code reads as 0, so only a positive code shows its
				              // mapped message and keeps the user on this screen.
				              int errorCode = response.optInt("error_code", 0);

				              if (errorCode > 0) {
					              DialogFactory.showAlertDialog(getActivity(), ErrorCode.getErrorMessageResource(errorCode));
					              return;
				              }

				              // Any other failure closes the hosting activity and opens the login
				              // screen prefilled with the email and plain password from RegData.
				              getActivity().finish();
				              toLoginPage(regData.getEmail(), regData.getPassword());
			              }

			              @Override
			              public void onSuccess(JSONObject response) {
				              String uid = response.optString("uid", "");
				              String token = response.optString("token", "");
				              String photo = response.optString("headimg", "");
				              // Both uid and token must be non-empty; headimg may be absent and
				              // then defaults to an empty string.
				              if (Common.empty(uid) || Common.empty(token)) {
					              DialogFactory.showAlertDialog(getActivity(), R.string.registration_failed);
					              return;
				              }

				              // Runs before tasksAfterSignUp so the old user's cache is gone
				              // before the new credentials and profile are written.
				              clearLastUserData();
				              tasksAfterSignUp(uid, token, photo);
			              }
		              }, true);
	}

	// 清楚上次登录的用户数据
	private void clearLastUserData() {

		String email = SharedPreferenceUtils.getStringData("auth_token", "email");
		// The cache is cleared only when a stored email exists and differs from regEmail;
		// re-registering with the same email keeps it.
		if (!Common.empty(email) && !email.equals(regEmail)) {

			ThirderApp.getAuthenManager().clearUserDataCache();
		}
	}

	// 通过身份信息设置本地
	private void tasksAfterSignUp(String uid, String token, String photo) {

		// 保存登录凭证
		createAuthToken();

		// 保存session
		SessionManager.setSessionId(token);

		// 本地保存个人信息
		createProfile(uid, photo);

		// 启动登录服务
		ThirderApp.getAuthenManager().onAuthenticated();

		// 推送功能
		DeviceTokenManager.sendToken();

		// 跳转至首页
		toHomePage();
	}

	// 保存登录凭证
	private void createAuthToken() {
		// Stores the plain email and password, not the digest sent to the server, using the fields
		// set in doRegistration.
		ThirderApp.getAuthenManager().saveAuthToken(regEmail, regPassword);
	}

	// 生成user对象并保存本地
	private void createProfile(String uid, String photo) {

		// Read again from the view model rather than passed in; no null check is done, because
		// this runs only after doRegistration found it non-null.
		RegData regData = mViewModel.getRegLiveData().getValue();

		Profile profile = new Profile();
		profile.setId(uid);
		profile.setGender(regData.getGender());
		profile.setBirthday(regData.getBirthday());
		profile.setHeight(regData.getHeight());
		profile.setMyOrientation(regData.getMyOrientation());
		profile.setNickname(regData.getNickname());
		profile.setCountry(regData.getCountry());
		profile.setDistrict(regData.getDistrict());
		profile.setCity(regData.getCity());
		profile.setPartnerNickname(regData.getPartnerNick());
		profile.setPartnerGender(regData.getPartnerGender());
		profile.setPartnerBirthday(regData.getPartnerBirthday());
		profile.setPartnerHeight(regData.getPartnerHeight());
		profile.setPartnerOrientation(regData.getPartnerOrientation());
		// Stores the headimg value from the response, possibly empty, rather than the local avatar
		// file.
		profile.setHeadImage(photo);
		// Stored untrimmed, unlike the trimmed about_me value that was posted.
		profile.setAboutMe(aboutMeInput.getText().toString());
		profile.setInterestedIn(regData.getInterestedIn());

		UserInfoHolder.getInstance().saveProfile(profile);
	}

	// 跳转至首页
	private void toHomePage() {
		((BaseActivity) getActivity()).startNextActivity(getActivity(),
		                                                 HomeActivity.class, AnimationProxy.ANIMATOR_ORIENTATION_FADE,
		                                                 Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	}

	private void renderDoneButton() {

		// Gray when the input is empty according to Common.empty, gradient otherwise; this only
		// changes the look and does not block the click.
		doneButton.setBackgroundResource(Common.empty(aboutMeInput.getText().toString())
		                                 ? R.drawable.layout_bg_gray_c25
		                                 : R.drawable.layout_bg_gradiet_c25);
	}

	// 去登录页面
	private void toLoginPage(String email, String password) {

		Intent intent = new Intent(getActivity(), LoginActivity.class);
		intent.putExtra("email", email);
		// Passes the plain password, not the digest, so the login screen can reuse it as entered.
		intent.putExtra("pwd", password);
		((BaseActivity) getActivity()).startNextActivity(intent);
	}

}
