// Part of the stand-in for the app's backend API (see ApiServer): a refused request, answered as
// the envelope {"code": code, "msg": message, "data": null}.
package server;

class ApiError extends RuntimeException {

    /** A request field is missing or malformed. */
    static final int BAD_REQUEST = 10000;
    /** No valid session: X-Authorization names no signed-in user. */
    static final int NOT_SIGNED_IN = 10002;
    /** The SMS code does not match the last one sent to that phone for that purpose. */
    static final int WRONG_CODE = 10003;
    /** Wrong password, or the account has none. */
    static final int WRONG_PASSWORD = 10004;
    /** The phone already has an account. */
    static final int PHONE_REGISTERED = 10005;
    /** The user, moment or comment asked for does not exist. */
    static final int NOT_FOUND = 10006;
    /** The phone has no account (LoginVm shows its "unregistered" dialog). */
    static final int UNREGISTERED = 10007;
    /** Not allowed in the account's present state (e.g. profile already complete, own invite code). */
    static final int NOT_ALLOWED = 10008;
    /** No such invitation code. */
    static final int BAD_INVITE_CODE = 10009;
    /** The carrier gave no phone number for a one-key token. */
    static final int ONE_KEY_FAILED = 10010;
    /** Not enough coins (AuthPrivilegeVm and GiftVm open the top-up page). */
    static final int COINS_NOT_ENOUGH = 10031;
    /** No profile unlocks left today. */
    static final int NO_UNLOCKS_LEFT = 10032;
    /** The WeChat number was neither bought nor exchanged. */
    static final int WECHAT_LOCKED = 10033;

    final int code;

    ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
