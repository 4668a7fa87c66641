/*
 * Serializable set of six social or messaging handles, each a public string field that is also
 * reachable through getters and setters. Every field is tagged with a display icon and title and
 * with a storage key equal to the matching name constant. All fields but snapchat also carry a
 * maximum length plus an error message resource. isEmpty reports whether all six handles are
 * empty.
 */
package com.alnenia.thirder.data;

import com.alnenia.thirder.R;
import com.alnenia.thirder.annotation.ContactItem;
import com.alnenia.thirder.annotation.SharedStore;
import com.alnenia.thirder.annotation.validation.StringLengthMax;
import com.alnenia.thirder.util.Common;

import java.io.Serializable;

public class ContactInfo implements Serializable {

    /**
     * These constants double as the SharedStore keys of the fields below, so renaming one changes
     * that field's storage key.
     */
    public static final String FACEBOOK = "facebook";
    public static final String SNAPCHAT = "snapchat";
    public static final String INSTAGRAM = "instagram";
    public static final String KIK = "kik";
    public static final String WECHAT = "wechat";
    public static final String WHATSAPP = "whatsapp";

    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 213423297822L;

    @ContactItem(iconResId = R.drawable.facebook_logo, titleResId = R.string.facebook)
    @SharedStore(key = FACEBOOK)
    @StringLengthMax(value = 100, errorRes = R.string.phone_number_too_more_char)
    public String facebook = "";

    /**
     * Carries no length limit, unlike the other five fields.
     */
    @ContactItem(iconResId = R.drawable.snapchat_logo, titleResId = R.string.snapchat)
    @SharedStore(key = SNAPCHAT)
    public String snapchat = "";

    /**
     * The field and its accessors keep the spelling instragram, while its storage key is the
     * INSTAGRAM constant.
     */
    @ContactItem(iconResId = R.drawable.instagram_logo, titleResId = R.string.instagram)
    @SharedStore(key = INSTAGRAM)
    @StringLengthMax(value = 100, errorRes = R.string.instagram_too_more_chat)
    public String instragram = "";

    /**
     * This field and the next two cap at 30 characters, against 100 for the two limited fields
     * above.
     */
    @ContactItem(iconResId = R.drawable.kik_logo, titleResId = R.string.kik)
    @SharedStore(key = KIK)
    @StringLengthMax(value = 30, errorRes = R.string.kik_too_more_chat)
    public String kik = "";

    @ContactItem(iconResId = R.drawable.wechat_logo, titleResId = R.string.wechat)
    @SharedStore(key = WECHAT)
    @StringLengthMax(value = 30, errorRes = R.string.wechat_too_more_chat)
    public String wechat = "";

    @ContactItem(iconResId = R.drawable.whatsapp_logo, titleResId = R.string.whatsapp)
    @SharedStore(key = WHATSAPP)
    @StringLengthMax(value = 30, errorRes = R.string.whatsapp_too_more_char)
    public String whatsapp = "";

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getSnapchat() {
        return snapchat;
    }

    public void setSnapchat(String snapchat) {
        this.snapchat = snapchat;
    }

    public String getInstragram() {
        return instragram;
    }

    public void setInstragram(String instragram) {
        this.instragram = instragram;
    }

    public String getKik() {
        return kik;
    }

    public void setKik(String kik) {
        this.kik = kik;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    public void setWhatsapp(String whatsapp) {
        this.whatsapp = whatsapp;
    }

    /**
     * True only when Common.empty holds for all six fields; a fresh instance starts with each
     * field set to the empty string.
     */
    public boolean isEmpty() {
        return Common.empty(facebook) &&
                Common.empty(snapchat) &&
                Common.empty(instragram) &&
                Common.empty(kik) &&
                Common.empty(wechat) &&
                Common.empty(whatsapp);
    }

}
