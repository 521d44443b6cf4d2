// Stand-in for Tencent IM SDK v4's TIMFriendshipManager: profiles (nick and face) kept in memory.
// Callbacks arrive on the main looper.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {

    public static final String TIM_PROFILE_TYPE_KEY_NICK = "Tag_Profile_IM_Nick";
    public static final String TIM_PROFILE_TYPE_KEY_FACEURL = "Tag_Profile_IM_Image";

    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    /** identifier -> {field -> value}; guarded by itself. */
    private final Map<String, Map<String, String>> profiles = new HashMap<>();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void getSelfProfile(final TIMValueCallBack<TIMUserProfile> cb) {
        final String self = TIMManager.getInstance().getLoginUser();
        final TIMUserProfile profile = self == null ? null : profile(self);
        TIMManager.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                if (profile == null) {
                    cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                } else {
                    cb.onSuccess(profile);
                }
            }
        });
    }

    public void modifySelfProfile(Map<String, Object> fields, final TIMCallBack cb) {
        String self = TIMManager.getInstance().getLoginUser();
        int code = 0;
        String error = null;
        if (self == null) {
            code = TIMManager.ERR_NOT_LOGGED_IN;
            error = "not logged in";
        } else {
            error = modifyUserProfile(self, fields);
            if (error != null) {
                code = TIMManager.ERR_INVALID_PARAMETERS;
            }
        }
        final int errorCode = code;
        final String errorText = error;
        TIMManager.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                if (errorText == null) {
                    cb.onSuccess();
                } else {
                    cb.onError(errorCode, errorText);
                }
            }
        });
    }

    /**
     * forceUpdate is ignored and no server is asked: each non-empty identifier gets a profile
     * built from memory, with empty nick and face for a user never set. In the SDK, forceUpdate
     * chooses between the local cache and the server.
     */
    public void getUsersProfile(List<String> identifiers, boolean forceUpdate,
                                final TIMValueCallBack<List<TIMUserProfile>> cb) {
        final List<TIMUserProfile> result = new ArrayList<>();
        if (identifiers != null) {
            for (String id : identifiers) {
                if (id != null && !id.isEmpty()) {
                    result.add(profile(id));
                }
            }
        }
        TIMManager.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess(result);
                }
            }
        });
    }

    /**
     * Sets fields (Tag_Profile_IM_Nick, Tag_Profile_IM_Image) of any user's profile, as the IM
     * server's admin interface does for the app's backend. Returns an error text, or null.
     */
    public String modifyUserProfile(String identifier, Map<String, Object> fields) {
        if (identifier == null || identifier.isEmpty() || fields == null) {
            return "no identifier or fields";
        }
        for (String key : fields.keySet()) {
            // Only the nick and face keys are accepted here, so a call that includes any other
            // field the SDK supports, such as gender or signature, fails with 6017 and changes
            // nothing.
            if (!TIM_PROFILE_TYPE_KEY_NICK.equals(key) && !TIM_PROFILE_TYPE_KEY_FACEURL.equals(key)) {
                return "unknown profile field: " + key;
            }
        }
        synchronized (profiles) {
            Map<String, String> profile = profiles.get(identifier);
            if (profile == null) {
                profile = new HashMap<>();
                profiles.put(identifier, profile);
            }
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                profile.put(e.getKey(), e.getValue() == null ? "" : e.getValue().toString());
            }
        }
        return null;
    }

    private TIMUserProfile profile(String identifier) {
        synchronized (profiles) {
            Map<String, String> profile = profiles.get(identifier);
            String nick = profile == null ? null : profile.get(TIM_PROFILE_TYPE_KEY_NICK);
            String face = profile == null ? null : profile.get(TIM_PROFILE_TYPE_KEY_FACEURL);
            return new TIMUserProfile(identifier, nick == null ? "" : nick, face == null ? "" : face);
        }
    }
}
