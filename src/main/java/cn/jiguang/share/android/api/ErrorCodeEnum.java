/*
 * Fixed catalogue of share errors. Each constant pairs a numeric code with a default description,
 * and Platform.notifyError forwards both to the listener unless the caller supplies its own
 * message.
 */
package cn.jiguang.share.android.api;

/**
 * Errors that reach the {@link ActionListener}, each with its code and a short description.
 */
public enum ErrorCodeEnum {
    SHARE_FAIL(40001, "share failed"),
    COMMON_ERROR(40002, "common error"),
    MISS_APPID(40003, "app id is missing"),
    MISS_SHARE_PARAMS(40004, "share params are missing"),
    INVALID_MEDIATYPE(40005, "share type is invalid"),
    URL_EMPTY(40006, "url is empty"),
    TEXT_EMPTY(40007, "title is empty"),
    FILE_NOT_EXIST(40008, "file does not exist"),
    TITLE_SIZE_OUT_LIMIT(40009, "title is too long"),
    TEXT_SIZE_OUT_LIMIT(40010, "text is too long"),
    ILLEGAL_URL(40011, "url is illegal");

    /**
     * Codes are distinct and rise by one in declaration order, from 40001 to 40011. The tests
     * compare listener output against getCode() rather than against the literals.
     */
    private final int code;
    private final String desc;

    ErrorCodeEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
