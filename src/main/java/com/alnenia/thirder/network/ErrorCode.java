/*
 * Holds the integer error codes the server returns in a reply's error_code field and turns each
 * into a string resource id for the message shown to the user. NetworkService compares codes -1,
 * 106, 107 and 999 directly. getErrorMessageResource gives callers a message for any code and
 * falls back to an unknown-error string.
 */
package com.alnenia.thirder.network;

import com.alnenia.thirder.R;

/**
 * 服务器错误码
 */
public class ErrorCode {
    /**
     * The server does not send this code. NetworkService puts -1 into an error object it builds
     * itself when a request fails with an IOException or when the reply cannot be handled as JSON.
     */
    public final static int ErrorCode_n1 = -1;
    public final static int ErrorCode_100 = 100;
    /**
     * 用户不存在
     */
    public final static int ErrorCode_101 = 101;
    /**
     * 密码错误
     */
    public final static int ErrorCode_102 = 102;
    /**
     * E-mail已存在
     */
    public final static int ErrorCode_104 = 104;
    /**
     * Session失效
     */
    public final static int ErrorCode_106 = 106;
    /**
     * 访问失败
     */
    public final static int ErrorCode_107 = 107;
    /**
     * 账号已被封禁
     */
    public final static int ErrorCode_136 = 136;
    /**
     * 用户已删除
     */
    public final static int ErrorCode_154 = 154;
    /**
     * Has no case in getErrorMessageResource, so it maps to the unknown-error string.
     */
    public final static int ErrorCode_155 = 155;
    /**
     * 邮箱格式错误
     */
    public final static int ErrorCode_161 = 161;
    /**
     * 邮箱不存在
     */
    public final static int ErrorCode_162 = 162;
    /**
     * 错误次数超限
     */
    public final static int ErrorCode_163 = 163;
    /**
     * 验证码超时
     */
    public final static int ErrorCode_164 = 164;
    /**
     * 重发验证码次数超限
     */
    public final static int ErrorCode_165 = 165;
    /**
     * 验证码错误
     */
    public final static int ErrorCode_166 = 166;
    /**
     * 赠送玫瑰失败
     */
    public final static int ErrorCode_201 = 201;
    /**
     * 添加收藏失败
     */
    public final static int ErrorCode_202 = 202;
    /**
     * 版本升级
     */
    public final static int ErrorCode_999 = 999;




    /**
     * Maps a code to a string resource id with a switch. Any code without a case gets
     * R.string.unknown_error, including 155, 999 and codes not declared here. Example: 163 returns
     * R.string.tries_exceed_limit, and 500 returns R.string.unknown_error.
     */
    public static int getErrorMessageResource(int errorCode) {
        int messageResource;
        switch (errorCode) {
            case ErrorCode_n1:
                messageResource = R.string.internal_error;
                break;
            case ErrorCode_101:
                messageResource = R.string.user_not_exists;
                break;
            case ErrorCode_102:
                messageResource = R.string.wrong_password;
                break;
            case ErrorCode_104:
                messageResource = R.string.email_exists;
                break;
            case ErrorCode_136:
                messageResource = R.string.have_been_blocked;
                break;
            case ErrorCode_154:
                messageResource = R.string.user_is_deleted;
                break;
            case ErrorCode_106:
                messageResource = R.string.session_expired;
                break;
            // Codes 100 and 107 share one network-error message, although NetworkService also logs
            // the user out when it receives 107.
            case ErrorCode_100:
            case ErrorCode_107:
                messageResource = R.string.network_error;
                break;
            case ErrorCode_161:
                messageResource = R.string.email_wrong_format;
                break;
            case ErrorCode_162:
                messageResource = R.string.email_not_exist;
                break;
            case ErrorCode_163:
                messageResource = R.string.tries_exceed_limit;
                break;
            case ErrorCode_164:
                messageResource = R.string.code_expired;
                break;
            case ErrorCode_165:
                messageResource = R.string.reset_exceed_limit;
                break;
            case ErrorCode_166:
                messageResource = R.string.code_error;
                break;
            case ErrorCode_201:
                messageResource = R.string.send_rose_error;
                break;
            case ErrorCode_202:
                messageResource = R.string.add_fav_error;
                break;
            default:
                messageResource = R.string.unknown_error;
        }
        return messageResource;
    }
}
