/* Stand-in for the Yuntongxun IM SDK's ECDevice (the connection to the IM cloud): one signed-in user
   per process; signing in hands that user the messages kept for them. */
package com.yuntongxun.ecsdk;

public class ECDevice {

    private static final ECChatManager chatManager = new ECChatManager();
    private static String loginUserId;

    public static synchronized void login(String userId) {
        loginUserId = userId;
        chatManager.deliverPending(userId);
    }

    public static synchronized void logout() {
        loginUserId = null;
    }

    /** The signed-in user's id, or null when nobody is signed in. */
    public static synchronized String getLoginUserId() {
        return loginUserId;
    }

    public static ECChatManager getECChatManager() {
        return chatManager;
    }
}
