package com.alnenia.thirder.media;

import com.alnenia.thirder.Constants;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.util.Common;

/**
 * Media files storage utils
 */
public class MediaUtils {
    /**
     * Only AVATAR, ALBUM, MOMENT, VOICE_INTRO, IM_IMG and IM_VOICE have a case in getMediaUrl; the
     * other codes fall to default and yield an empty string.
     */
    public static final int AVATAR = 1;
    public static final int AVATAR_PENDING = 2;
    public static final int ALBUM = 3;
    public static final int ALBUM_PENDING = 4;
    public static final int MOMENT = 5;
    public static final int VERIFICATION = 6;
    public static final int VOICE_INTRO = 7;
    public static final int IM_IMG = 8;
    public static final int IM_VOICE = 9;

    public static final String AVATAR_PREFIX = "/userimg/";
    public static final String MOMENT_PREFIX = "/moment/";
    public static final String AUDIO_PREFIX = "/audio/";
    public static final String IM_PREFIX = "/im/";
    public static final String SCREEN_SHORT_PREFIX = "scrshot_";

    public static final String UPLOAD_IMAGE_FILE = "upload_photo.jpg";
    public static final String MOMENT_IMAGE_FILE = "moment_photo.jpg";
    public static final String VERIFY_IMAGE_FILE = "verify_image.jpg";
    public static final String COMP_IMAGE_FILE = "crop_image.jpg";
    public static final String PHOTO_FILE = "photo_file";
    public static final String JPG_SUFFIX = ".jpg";

    public static final String AUDIO_FILE = "audio_file";
    public static final String AUDIO_SUFFIX = ".amr";

    public static final String THUMB_SUFFIX = "_s.jpg";

    public static String getMediaUrl(String res, int type, String userId) {
        return getMediaUrl(res, type, userId, false);
    }

    public static String getMediaUrl(String res, int type, String userId, boolean thumbnail) {
        if (!Common.empty(res) && (res.startsWith("http://") || res.startsWith("https://") || res.startsWith("file://"))) {
            return res;
        }
        String url = "";
        switch (type) {
            case AVATAR:
            case ALBUM:
                url = getBaseImageServerUrl() + userId + AVATAR_PREFIX + res + (thumbnail ? THUMB_SUFFIX : JPG_SUFFIX);
                break;
            case MOMENT:
                url = getBaseImageServerUrl() + userId + MOMENT_PREFIX + res + (thumbnail ? THUMB_SUFFIX : JPG_SUFFIX);
                break;
            case VOICE_INTRO:
                // Audio and IM types ignore the thumbnail flag and always use their fixed suffix.
                url = getBaseImageServerUrl() + userId + AUDIO_PREFIX + res + AUDIO_SUFFIX;
                break;
            case IM_IMG:
                url = getBaseImageServerUrl() + userId + IM_PREFIX + res + JPG_SUFFIX;
                break;
            case IM_VOICE:
                url = getBaseImageServerUrl() + userId + IM_PREFIX + res + AUDIO_SUFFIX;
                break;
            default:
                break;
        }
        return url;
    }

    private static String getBaseImageServerUrl() {
        // The base must end with a slash, because the user id is appended to it directly.
        return Constants.setting("media.url", "https://cdn.example/User/");
    }

    public static String getOwnerAvatar() {
        // Builds the full-size avatar URL of the current profile from its head image and id.
        return getMediaUrl(UserInfoHolder.getInstance().getProfile().getWrappedHeadImage(), AVATAR, UserInfoHolder.getInstance().getProfile().getId());
    }
}
