/*
 * Lists the server's numeric result codes as enum constants, each with an English and a Chinese
 * message. getErrCode turns a code from a response into its constant. Msg builds the text shown
 * for a constant in the current language, usually with the code appended. BaseRequest compares
 * incoming codes with OAUTH_TOKEN_ERROR and OAUTH_TOKEN_EXPIRE to start a token refresh, and
 * CommonResponse compares with OK to decide whether data is logged.
 */
package com.obmevia.virgo.net;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgosdk.utils.LangHelper;

import app.ui.adapter.NetworkUtils;

public enum ErrCode {
    /**
     * Msg appends the code here like for most constants, giving "Success 0" in English.
     */
    OK(0, "Success", "成功"),
    SYS_ERR(5001, "System error", "服务器异常"),
    PARAM_ERR(5002, "The Parameter is error", "参数错误"),
    USERID_ERR(5003, "The userId does not exist", "用户ID不存在"),
    USERNAME_ERR(5004, "The userName does not exist", "用户名不存在"),
    PASSWORD_ERR(5005, "The password is error", "密码错误"),
    PASSWORD_NOT_SET(5512, "The password is not set", "密码未设置"),

    SQL_ERR(5006, "SQL error", "数据库异常"),
    PHONE_EXIST(5007, "The phone number has been registered", "手机号已被注册"),
    EMAIL_EXIST(5008, "The email address has been registered", "邮箱已被注册"),
    ACCOUNT_ERR(5009, "The account does not exist", "账号不存在"),
    /**
     * Together with OAUTH_TOKEN_EXPIRE (5016), one of the two codes that make BaseRequest refresh
     * the token and hold the request.
     */
    OAUTH_TOKEN_ERROR(5010, "The token is incorrect", "Token无效"),
    OAUTH_OPENID_ERROR(5011, "The openId does not exist", "OpenId不存在"),
    OAUTH_CODE_ERROR(5013, "The code is error or expire", "Code错误或过期"),
    VERIFICODE_ERR(5014, "The verification code is error", "验证码不正确"),
    RECORD_NOTFOUND(5015, "The record does not exist", "数据库记录不存在"),
    OAUTH_TOKEN_EXPIRE(5016, "The token is expire, refresh it again", "Token已过期，请刷新后重试"),


    OBJECT_ALREADY_EXISTS(5017, "The object already exists", "目标已经存在"),
    OAUTH_TOKEN_REFRESH_INVALID(5018, "The original token is invalid while refreshing", "System token无效"),


    // 训练计划模块服务返回码
    FITPLAN_NOTFOUND(5021, "Fit plan not found", "训练计划不存在"),
    FITPLAN_DAYS_NOTFOUND(5022, "Fit plan days description not found", "每日训练计划不存在"),
    FITPLAN_ITEMS_NOTFOUND(5023, "Fit plan items description not found", "训练项目不存在"),
    FITPLAN_ALREADY_JOIN(5024, "User already join this fit plan", "已经参加此训练"),
    FITPLAN_NOT_JOIN(5025, "User doesn't join this fit plan", "未参加此训练"),

    // 钱包模块服务返回码
    BALANCE_NOT_ENOUGH(5031, "User balance not enough", "用户余额不足"),
    WEIXIN_NOTENOUGH(5032, "Wei Xin balance not enough", "微信余额不足"),
    WEIXIN_ORDERPAID(5033, "Wei Xin order has been paid", "微信订单已支付"),
    WEIXIN_ORDERCLOSED(5034, "Wei Xin order was closed", "微信订单已关闭"),
    WEIXIN_SYSTEMERROR(5035, "Wei Xin system error", "微信发生异常"),
    /**
     * Same texts as WEIXIN_SYSTEMERROR, but a distinct code, so Msg still tells them apart by the
     * appended number, as in "Wei Xin system error 5036".
     */
    WEIXIN_RETURNERROR(5036, "Wei Xin system error", "微信发生异常"),

    // PK服务返回码
    PK_CHIP_NOT_ENOUGH(5041, "User chips not enough", "用户金币不足"),
    PK_PEER_CHIP_NOT_ENOUGH(5042, "Peer user chips not enough", "金币不足"),
    PK_RECORD_NOTFOUND(5043, "PK record not found", "PK记录不存在"),
    OPER_NOTALLOW(5044, "Operation not allowed", "非法操作"),
    FREQUENCY_LIMIT(5045, "Operation frequency limit", "操作太频繁"),
    PK_NO_PEER_USER(5046, "Peer User not found", "对手不存在"),
    ASSOCIATED_PK_EXIST(5047, "Associated PK already exist, reject", "PK已存在"),
    PK_RECORD_ISCOMPLETE(5048, "PK record is complete or timeout", "已过期或已完成"),

    // 获取验证码太频繁
    AUTH_CODE_HAS_SEND(5051, "Get verification code too frequently,Please wait a moment.", "获取验证码太频繁，请稍后再试"),

    // 服务返回码
    WALLET_FROZEN(5101, "User wallet is frozen", "用户钱包已被冻结"),
    PAYTYPE_NOT_ALLOWED(5102, "Pay type not allowed", "不支持该支付方式"),
    PAY_FAIL(5103, "Pay fails", "支付失败"),
    PAY_OPER_NOT_ALLOWED(5104, "Pay operation not allowed", "不可以支付"),
    PAY_FINALIZED(5105, "Pay already finalized", "已完成支付"),
    GOODS_NOT_DELIVER(5106, "Did not deliver goods", "未发货"),
    GOODS_NOT_ENOUGH(5107, "Goods inventory not enough!", "库存不足"),
    COUPON_NOT_FOUND(5121, "Coupon not found", "优惠券不存在"),
    COUPON_INVALID(5122, "Coupon is invalid", "优惠券无效"),
    RECORD_EXIST(5123, "The record already exist", "数据库记录已经存在"),
   COUPON_EXCHANGE_LIMIT(5124, "Coupon month exchange limit reached", "优惠券使用超限"),
   COUPON_PRICE_PERCENT_LIMIT(5125, "Coupon price has exceed the total price percent limit", "不允许优惠券超过总价"),

    // 微服务错误码
    PYTHON_ERR(5501, "Python error", "执行python脚本失败，最新版本放到latest路径失败"),
    SHELL_ERR(5502, "Shell error", "运行shell 脚本失败"),
    MD5_ERR(5503, "MD5 verify failed", "MD5校验失败"),
    UPLOAD_ERR(5504, "Upload file failed", "文件上传错误"),
    SYS_TIMEOUT(5505, "System timeout", "服务器超时"),
    SERVER_EXCEPTION(5506, "Server exception", "服务器异常"),
    PERMISSION_EORROR(5507, "ERROR Permission denied", "权限错误"),
    RONGYUN_EORROR(5508, "RongYun Error", "融云异常"),

    // 未知错误
    OTHER(5555, "Unknown error", "未知错误"),

    // 网络错误
    NETWORK_ERR(999999, "Network error", "网络异常"),


    /**
     * Constants need not be sorted by code, since getErrCode scans all of them.
     */
    INVALID_WEIXIN_SCENEID(5515, "Invalid Weixin SceneId", "微信sceneid错误"),
    THIS_SCENEID_NOT_BING_USERID(5516, "SceneId not bind userId", "微信sceneid未关联用户"),
    NOT_FRIEND_CAN_NOT_DO_IT(5521, "Not Friend Can not do it", "非好友不能执行此操作"),
    YOU_HAVE_REMINDER_TOADY(5522, "You have reminder today", "今天提醒过了"),
    ONE_DAY_ONE_TIME(5525, "One time each day", "一天只能操作一次"),
    REWARD_NOT_EXIST(5532, "Reward not exist!", "奖励物品不存在!"),
    BADGE_NOT_GAINED(5534, "Reward not gained!", "未获得所需勋章!"),
    REWARD_OUT_OF_DATE(5533, "Reward is no longer available!", "奖励物品已经下架!"),

    NOT_REGISTERED_YOUR_MOVE_IT_DEVICE(5535, "You have not buy Move It yet!", "你还未购买Move It设备!"),

    ASSESSMENT_LEVEL_CAN_NOT_DROP(100001, "Your level can not drop", "比你之前的级别低"),
    /**
     * Msg neither fills nor strips the %s placeholder; in English it returns "The device owned by
     * %s 100002".
     */
    GRIP_HAVE_ADMIN(100002, "The device owned by %s", "该设备已经被 %s 认证!"),
    ;
    /**
     * Codes are distinct across constants; getErrCode returns the first match, so a repeated code
     * would hide the later constant.
     */
    private int code;
    private String enStr;
    private String chsStr;

    ErrCode(int code, String enStr, String chsStr) {
        this.code = code;
        this.enStr = enStr;
        this.chsStr = chsStr;
    }

    public int Code() {
        return code;
    }

    /**
     * Picks the message by language, then appends a space and the code unless it is one of four
     * codes listed below; for example, PARAM_ERR under a non-Chinese language gives "The Parameter
     * is error 5002".
     */
    public String Msg() {

        String msg = null;
        // Only the CHS language type selects Chinese; every other language falls back to English.
        if (LangHelper.getDefaultLangType().equals(LangHelper.LANG_TYPE.CHS)) {
            msg = chsStr;
        } else {
            msg = enStr;
        }

        // These four codes are shown without the number, so VERIFICODE_ERR gives just "The
        // verification code is error" in English.
        String displayMsg = (code == VERIFICODE_ERR.code ||
                code == NETWORK_ERR.code ||
                code == PK_RECORD_ISCOMPLETE.code ||
                code == ONE_DAY_ONE_TIME.code)
                ? msg : msg + " " + code;

        // For NETWORK_ERR with no network available, a string resource replaces the message; when
        // a network is available, or for any other code, displayMsg is returned.
        return ((code == NETWORK_ERR.code) && !NetworkUtils.isNetworkAvailable(VirgoApp.getInstance().getApplicationContext())) ? VirgoApp.getInstance().getString(R.string.network_not_available) : displayMsg;
    }

    /**
     * Scans values() in declaration order; a code with no constant, such as 1234, maps to OTHER
     * (5555).
     */
    public static ErrCode getErrCode(int code) {
        ErrCode errCode = OTHER;
        for (ErrCode value : ErrCode.values()) {
            if (value.code == code) {
                return value;
            }
        }
        return errCode;
    }
}
