/*
 * Stand-in for the Umeng community SDK (a hosted community of posts and follows). No server: the
 * community lives in memory. Its users are the ones logged in through the login implementation in
 * LoginSDKManager (the app's own user, read anew for each request) and kept by id; the logged-in
 * user can set their portrait and profile and follow others. Every listener is answered at once,
 * on the caller's thread.
 */
package com.umeng.comm.core;

import android.content.Context;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.AbsLoginImpl;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.FansResponse;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;
import com.umeng.comm.core.nets.responses.ProfileResponse;
import com.umeng.comm.core.sdkmanager.LoginSDKManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class CommunitySDK {

    private static final int OK = 0;
    private static final int NOT_LOGGED_IN = 1;
    private static final int NO_SUCH_USER = 2;

    private static final CommunitySDK instance = new CommunitySDK();

    private Context context;
    /** Community users by id. */
    private final Map<String, CommUser> users = new HashMap<String, CommUser>();
    /** For each user id, the ids of the users they follow, in order. */
    private final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();

    public static CommunitySDK instance() {
        return instance;
    }

    public void initSDK(Context context) {
        if (context != null) {
            this.context = context;
        }
    }

    /** Opens the community: logs the app's user in. */
    public void openCommunity(Context context) {
        initSDK(context);
        login();
    }

    public void fetchUserProfile(String uid, String source, Listeners.FetchListener<ProfileResponse> listener) {
        final ProfileResponse response = new ProfileResponse();
        answer(listener, response, false, me -> {
            CommUser user = users.get(uid);
            if (user == null || !(source == null || user.source == null || user.source.name().equalsIgnoreCase(source))) {
                return NO_SUCH_USER;
            }
            response.result = copy(user);
            response.mJsonObject = toJson(user);
            return OK;
        });
    }

    /** The users that the user with this id follows. */
    public void fetchFollowedUser(String id, Listeners.FetchListener<FansResponse> listener) {
        final FansResponse response = new FansResponse();
        answer(listener, response, false, me -> {
            Set<String> ids = follows.get(id);
            if (ids != null) {
                for (String followed : ids) {
                    response.result.add(copy(users.get(followed)));
                }
            }
            return OK;
        });
    }

    public void followUser(CommUser user, Listeners.SimpleFetchListener<Response> listener) {
        answer(listener, new Response(), true, me -> {
            if (user == null || !users.containsKey(user.id)) {
                return NO_SUCH_USER;
            }
            Set<String> ids = follows.get(me.id);
            if (ids == null) {
                ids = new LinkedHashSet<String>();
                follows.put(me.id, ids);
            }
            ids.add(user.id);
            return OK;
        });
    }

    public void cancelFollowUser(CommUser user, Listeners.SimpleFetchListener<Response> listener) {
        answer(listener, new Response(), true, me -> {
            Set<String> ids = follows.get(me.id);
            return user == null || ids == null || !ids.remove(user.id) ? NO_SUCH_USER : OK;
        });
    }

    /** Sets the logged-in user's portrait to the image at this address. */
    public void updateUserProtrait(String iconUrl, Listeners.SimpleFetchListener<PortraitUploadResponse> listener) {
        answer(listener, new PortraitUploadResponse(), true, me -> {
            users.get(me.id).iconUrl = iconUrl;
            return OK;
        });
    }

    /** Sets the logged-in user's name, gender, source and portrait to those given. */
    public void updateUserProfile(CommUser user, Listeners.CommListener listener) {
        answer(listener, new Response(), true, me -> {
            merge(users.get(me.id), user);
            return OK;
        });
    }

    /** What a request does with the community (under its lock); gives the answer's errCode. */
    private interface Request {
        /** @param me the logged-in user, for requests of the logged-in user; null otherwise */
        int errCode(CommUser me);
    }

    /**
     * Answers a request at once, on the caller's thread: onStart; for a request of the logged-in user, login
     * (NOT_LOGGED_IN when no one is logged in); the request's errCode in response; onComplete.
     */
    private <T extends Response> void answer(Listeners.FetchListener<T> listener, T response,
                                             boolean ofLoggedInUser, Request request) {
        listener.onStart();
        CommUser me = ofLoggedInUser ? login() : null;
        synchronized (this) {
            response.errCode = ofLoggedInUser && me == null ? NOT_LOGGED_IN : request.errCode(me);
        }
        listener.onComplete(response);
    }

    /** Logs in through the login implementation in use; the user it gives joins (or updates) the community. */
    private CommUser login() {
        AbsLoginImpl impl = LoginSDKManager.getInstance().getCurrentSDK();
        if (impl == null) {
            return null;
        }
        final CommUser[] loggedIn = new CommUser[1];
        impl.login(context, new LoginListener() {
            @Override
            public void onComplete(int stCode, CommUser user) {
                if (stCode != 200 || user == null || user.id == null) {
                    return;
                }
                synchronized (CommunitySDK.this) {
                    CommUser kept = users.get(user.id);
                    if (kept == null) {
                        kept = new CommUser(user.id);
                        users.put(user.id, kept);
                    }
                    merge(kept, user);
                    loggedIn[0] = kept;
                }
            }
        });
        return loggedIn[0];
    }

    private static void merge(CommUser kept, CommUser given) {
        if (given.name != null) {
            kept.name = given.name;
        }
        if (given.source != null) {
            kept.source = given.source;
        }
        if (given.gender != null) {
            kept.gender = given.gender;
        }
        if (given.iconUrl != null) {
            kept.iconUrl = given.iconUrl;
        }
    }

    private static CommUser copy(CommUser user) {
        CommUser c = new CommUser(user.id);
        merge(c, user);
        return c;
    }

    private static JSONObject toJson(CommUser user) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", user.id);
            json.put("name", user.name);
            json.put("gender", user.gender == null ? null : user.gender.name().toLowerCase());
            json.put("icon_url", user.iconUrl);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
