/*
 * Keeps the logged-in user in one in-memory User that is filled lazily from DatabaseManager and
 * written back to it. When nothing is cached, each getter loads the stored user and accepts it
 * only if it has a token, an IM token and a non-zero uid, and otherwise returns an empty default.
 * Each setter changes the cached object and then updates one named property for that uid, using a
 * looser load check that does not need the IM token. saveCurrentUser replaces the whole record,
 * and clearUsers empties both the cache and the database, which ends the login.
 */
package com.cyrelin.client.account.config;

import android.text.TextUtils;

import com.cyrelin.client.MainApplication;
import com.cyrelin.client.account.db.DatabaseManager;
import com.cyrelin.client.account.model.element.Register;
import com.cyrelin.client.account.model.element.User;

public class UserManager {

    private static UserManager ourInstance = null;

    /**
     * The first unsynchronized check skips the lock once the instance exists. The second check
     * inside the lock stops two threads that both saw null from creating two managers.
     */
    public static UserManager getInstance() {
        if (ourInstance == null) {
            synchronized (UserManager.class) {
                if (ourInstance == null) {
                    ourInstance = new UserManager();
                }
            }
        }
        return ourInstance;
    }

    private UserManager() {

    }

    /**
     * Null means the user is not loaded yet or has logged out, and every accessor falls back to
     * the database in that case.
     */
    private User currentUser;

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * 判断用户是否已登录
     */
    public boolean isLogin() {
        /**
         * 如果currentUser为空，则从数据库读取当前用户，否则检查当前用户
         */
        if (currentUser == null) {
            // A stored record counts as logged in only with a non-empty token, a non-empty IM
            // token and a uid other than 0. Only then is it cached, so a rejected record is read
            // again on the next call.
            User user = DatabaseManager.getInstance(
                    MainApplication.getContext()).getCurrentUser();
            if (user == null || TextUtils.isEmpty(user.getToken())
                    || TextUtils.isEmpty(user.getImToken())
                    || user.getUid() == 0) {
                return false;
            } else {
                currentUser = user;
                return true;
            }
        } else {
            // A cached user is checked again on every call, so a user cached by a setter without
            // an IM token still reads as not logged in.
            if (currentUser == null
                    || TextUtils.isEmpty(currentUser.getToken())
                    || TextUtils.isEmpty(currentUser.getImToken())
                    || currentUser.getUid() == 0) {
                return false;
            }
            return true;
        }
    }


    /**
     * 保存当前登录用户(注册模型)
     */
    public void saveCurrentUser(Register register) {
        // Only uid, token and IM token are copied from the registration result. This new User
        // replaces any cached user, so values such as nickname or client number are not carried
        // over.
        User user = new User();
        user.setUid(register.getUid());
        user.setToken(register.getToken());
        user.setImToken(register.getImToken());
        currentUser = user;
        // The cache is assigned before saveUser runs, so the in-memory user has already changed
        // even if the write throws.
        DatabaseManager.getInstance(MainApplication.getContext()).saveUser(
                currentUser);
    }


    /**
     * 保存当前登录用户
     */
    public void saveCurrentUser(User user) {
        // The given object itself becomes the cache, so later changes the caller makes to it show
        // through every getter.
        currentUser = user;
        DatabaseManager.getInstance(MainApplication.getContext()).saveUser(user);
    }

    /**
     * 获取当前登录用户
     */
    public User getCurrentUser() {
        // Returns null when no valid user is stored, using the same three checks as isLogin.
        if (currentUser == null) {
            User user = DatabaseManager.getInstance(
                    MainApplication.getContext()).getCurrentUser();
            if (user == null || TextUtils.isEmpty(user.getToken())
                    || TextUtils.isEmpty(user.getImToken())
                    || user.getUid() == 0) {
                return null;
            }
            currentUser = user;
        }
        return currentUser;
    }

    /**
     * 清除用户：退出登录
     */
    public void clearUsers() {
        // After this, every getter reloads from the emptied database and returns its default until
        // a user is saved again.
        this.currentUser = null;
        DatabaseManager.getInstance(MainApplication.getContext()).deleteAll();
    }

    /**
     * 获取当前用户的token
     */
    public String getToken() {
        // Returns "" when no valid user can be loaded. A cached user's token is returned as it is,
        // even when empty.
        String yhToken = "";
        if (currentUser == null) {
            User user = DatabaseManager.getInstance(
                    MainApplication.getContext()).getCurrentUser();
            if (user == null || TextUtils.isEmpty(user.getToken())
                    || TextUtils.isEmpty(user.getImToken())
                    || user.getUid() == 0) {
                return yhToken;
            }
            currentUser = user;
        }
        yhToken = currentUser.getToken();
        return yhToken;
    }

    public void setToken(String token) {
        // Setters accept a stored user that has no IM token, unlike the getters. For example, a
        // record with a token and uid 5 but an empty IM token is cached here, after which getToken
        // and getUid return its values from the cache while isLogin still returns false.
        if (currentUser == null) {
            User user = DatabaseManager.getInstance(
                    MainApplication.getContext()).getCurrentUser();
            if (user == null || TextUtils.isEmpty(user.getToken())
                    || user.getUid() == 0) {
                return;
            }
            currentUser = user;
        }
        currentUser.setToken(token);
        // Updates only the property named "token" in the row of this uid. The other setters follow
        // the same pattern with their own property names.
        DatabaseManager.getInstance(MainApplication.getContext())
                .updateUserProperty(currentUser.getUid(),
                        "token", token);
    }

    /**
     * 获取当前用户的imToken
     */
    public String getImToken() {
        // Same loading rule as getToken, and it returns "" when no valid user exists.
        String imToken = "";
        if (currentUser == null) {
            User user = DatabaseManager.getInstance(
                    MainApplication.getContext()).getCurrentUser();
            if (user == null || TextUtils.isEmpty(user.getToken())
                    || TextUtils.isEmpty(user.getImToken())
                    || user.getUid() == 0) {
                return imToken;
            }
            currentUser = user;
        }
        imToken = currentUser.getImToken();
        return imToken;
    }

    public void setImToken(String imToken) {
        if (currentUser == null) {
            User user = DatabaseManager.getInstance(
                    MainApplication.getContext()).getCurrentUser();
            if (user == null || TextUtils.isEmpty(user.getToken())
                    || user.getUid() == 0) {
                return;
            }
            currentUser = user;
        }
        currentUser.setImToken(imToken);
        DatabaseManager.getInstance(MainApplication.getContext())
                .updateUserProperty(currentUser.getUid(),
                        "imToken", imToken);
    }

    /**
     * Stores the RongIM token that connectRongYun later reads through getImRcToken. If no user
     * with a token and uid is stored, the call returns silently and the value is not kept.
     */
    public void setImRcToken(String imRcToken) {
        if (currentUser == null) {
            User user = DatabaseManager.getInstance(
                    MainApplication.getContext()).getCurrentUser();
            if (user == null || TextUtils.isEmpty(user.getToken())
                    || user.getUid() == 0) {
                return;
            }
            currentUser = user;
        }
        currentUser.setImRcToken(imRcToken);
        DatabaseManager.getInstance(MainApplication.getContext())
                .updateUserProperty(currentUser.getUid(),
                        "imRcToken", imRcToken);
    }

    /**
     * 获取当前用户的imRcToken
     */
    public String getImRcToken() {
        // The load check looks at the IM token, not this RongIM token, so a valid user whose
        // RongIM token was never set returns whatever the User holds for it.
        String imRcToken = "";
        if (currentUser == null) {
            User user = DatabaseManager.getInstance(MainApplication.getContext()).getCurrentUser();
            if (user == null || TextUtils.isEmpty(user.getToken())
                    || TextUtils.isEmpty(user.getImToken())
                    || user.getUid() == 0) {
                return imRcToken;
            }
            currentUser = user;
        }
        imRcToken =currentUser.getImRcToken();
        return imRcToken;
    }


    /**
     * 获取当前用户的uid
     */
    public long getUid() {
        // Returns 0 when no valid user exists. Because a loaded record with uid 0 is rejected, 0
        // never names a user loaded here.
        long uid = 0;
        if (currentUser == null) {
            User user = DatabaseManager.getInstance(
                    MainApplication.getContext()).getCurrentUser();
            if (user == null || TextUtils.isEmpty(user.getToken())
                    || TextUtils.isEmpty(user.getImToken())
                    || user.getUid() == 0) {
                return uid;
            }
            currentUser = user;
        }
        uid = currentUser.getUid();
        return uid;
    }

    /**
     * 获取当前用户的客户端账号
     */
    public String getClientNumber() {
        // ULS account that connectRongYun passes to ULSService.connect, or "" when no valid user
        // can be loaded.
        String clientNumber ="";
        if (currentUser == null) {
            User user = DatabaseManager.getInstance(MainApplication.getContext()).getCurrentUser();
            if (user == null || TextUtils.isEmpty(user.getToken())
                    || TextUtils.isEmpty(user.getImToken())
                    || user.getUid() == 0) {
                return clientNumber;
            }
            currentUser = user;
        }
        clientNumber = currentUser.getClientNumber();
        return clientNumber;
    }
    /**
     * 获取当前用户的客户端密码
     */
    public String getClientPwd() {
        // ULS password that is paired with getClientNumber in connectRongYun, or "" when no valid
        // user can be loaded.
        String clientPwd ="";
        if (currentUser == null) {
            User user = DatabaseManager.getInstance(MainApplication.getContext()).getCurrentUser();
            if (user == null || TextUtils.isEmpty(user.getToken())
                    || TextUtils.isEmpty(user.getImToken())
                    || user.getUid() == 0) {
                return clientPwd;
            }
            currentUser = user;
        }
        clientPwd = currentUser.getClientPwd();
        return clientPwd;
    }


        /**
         * Changes the nickname that connectRongYun reads through getCurrentUser for the RongIM
         * user info.
         */
        public void setNickname(String nickname) {
        if (currentUser == null) {
            User user = DatabaseManager.getInstance(
                    MainApplication.getContext()).getCurrentUser();
            if (user == null || TextUtils.isEmpty(user.getToken())
                    || user.getUid() == 0) {
                return;
            }
            currentUser = user;
        }
        currentUser.setNickname(nickname);
        DatabaseManager.getInstance(MainApplication.getContext())
                .updateUserProperty(currentUser.getUid(),
                        "nickname", nickname);
    }

    /**
     * connectRongYun passes this value to Uri.parse, and it is "" when no valid user can be
     * loaded.
     */
    public String getAvatar() {
        String avatar = "";
        if (currentUser == null) {
            User user = DatabaseManager.getInstance(
                    MainApplication.getContext()).getCurrentUser();
            if (user == null || TextUtils.isEmpty(user.getToken())
                    || TextUtils.isEmpty(user.getImToken())
                    || user.getUid() == 0) {
                return avatar;
            }
            currentUser = user;
        }
        avatar = currentUser.getAvatar();
        return avatar;
    }

    /**
     * Same load-then-update pattern, writing the property named "avatar".
     */
    public void setAvatar(String avatar) {

        if (currentUser == null) {
            User user = DatabaseManager.getInstance(
                    MainApplication.getContext()).getCurrentUser();
            if (user == null || TextUtils.isEmpty(user.getToken())
                    || user.getUid() == 0) {
                return;
            }
            currentUser = user;
        }
        currentUser.setAvatar(avatar);
        DatabaseManager.getInstance(MainApplication.getContext())
                .updateUserProperty(currentUser.getUid(),
                        "avatar", avatar);
    }


    /**
     * The int is stored as text through gender + "", so 2 becomes "2", because updateUserProperty
     * is given a string value here like in the other setters.
     */
    public void setGender(int gender) {
        if (currentUser == null) {
            User user = DatabaseManager.getInstance(
                    MainApplication.getContext()).getCurrentUser();
            if (user == null || TextUtils.isEmpty(user.getToken())
                    || user.getUid() == 0) {
                return;
            }
            currentUser = user;
        }
        currentUser.setGender(gender);
        DatabaseManager.getInstance(MainApplication.getContext()).updateUserProperty(currentUser.getUid(), "gender", gender + "");
    }

    /**
     * Sets the ULS account read by getClientNumber, and returns silently when no user with a token
     * and uid is stored.
     */
    public void setClientNumber(String clientNumber) {
        if (currentUser == null) {
            User user = DatabaseManager.getInstance(
                    MainApplication.getContext()).getCurrentUser();
            if (user == null || TextUtils.isEmpty(user.getToken())
                    || user.getUid() == 0) {
                return;
            }
            currentUser = user;
        }
        currentUser.setClientNumber(clientNumber);
        DatabaseManager.getInstance(MainApplication.getContext())
                .updateUserProperty(currentUser.getUid(),
                        "clientNumber", clientNumber);
    }
    /**
     * Sets the ULS password read by getClientPwd, under the same rule as setClientNumber.
     */
    public void setClientPwd(String clientPwd) {
        if (currentUser == null) {
            User user = DatabaseManager.getInstance(
                    MainApplication.getContext()).getCurrentUser();
            if (user == null || TextUtils.isEmpty(user.getToken())
                    || user.getUid() == 0) {
                return;
            }
            currentUser = user;
        }
        currentUser.setClientPwd(clientPwd);
        DatabaseManager.getInstance(MainApplication.getContext())
                .updateUserProperty(currentUser.getUid(),
                        "clientPwd", clientPwd);
    }



}
