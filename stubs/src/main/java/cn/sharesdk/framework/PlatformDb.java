/* Stand-in for ShareSDK's PlatformDb: the signed-in platform user of one platform (id, name, gender, icon). */
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;
    private String userName;
    private String userGender;
    private String userIcon;

    PlatformDb() {
    }

    PlatformDb(String userId, String userName, String userGender, String userIcon) {
        this.userId = userId;
        this.userName = userName;
        this.userGender = userGender;
        this.userIcon = userIcon;
    }

    void copyFrom(PlatformDb other) {
        userId = other.userId;
        userName = other.userName;
        userGender = other.userGender;
        userIcon = other.userIcon;
    }

    void clear() {
        userId = null;
        userName = null;
        userGender = null;
        userIcon = null;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /** "m" for male, "f" for female. */
    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
