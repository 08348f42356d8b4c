/* Stand-in for the Yuntongxun IM SDK's ECChatManager (sends messages through the IM cloud): a small
   in-process replacement. It keeps every message it is given; a message whose recipient is signed in
   is handed to the receive listener at once, any other waits until its recipient signs in. */
package com.yuntongxun.ecsdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ECChatManager {

    public interface OnChatReceiveListener {
        void onReceivedMessage(ECMessage message);
    }

    /** Messages not yet handed to their recipient. */
    private final List<ECMessage> pending = new ArrayList<ECMessage>();
    private OnChatReceiveListener receiveListener;

    ECChatManager() {
    }

    public synchronized void setOnChatReceiveListener(OnChatReceiveListener listener) {
        this.receiveListener = listener;
    }

    /**
     * Sends a message as the signed-in user. Returns false (nothing sent) when nobody is signed in
     * or the message has no recipient.
     */
    public boolean sendMessage(ECMessage message) {
        String from = ECDevice.getLoginUserId();
        if (from == null || message == null || message.getTo() == null) {
            return false;
        }
        message.setFrom(from);
        if (message.getMsgTime() == 0) {
            message.setMsgTime(System.currentTimeMillis());
        }
        synchronized (this) {
            pending.add(message);
        }
        deliverPending(ECDevice.getLoginUserId());
        return true;
    }

    /** Hands the messages kept for userId to the receive listener, oldest first. */
    void deliverPending(String userId) {
        if (userId == null) {
            return;
        }
        List<ECMessage> toDeliver = new ArrayList<ECMessage>();
        OnChatReceiveListener listener;
        synchronized (this) {
            listener = receiveListener;
            if (listener == null) {
                return;
            }
            for (Iterator<ECMessage> it = pending.iterator(); it.hasNext(); ) {
                ECMessage m = it.next();
                if (userId.equals(m.getTo())) {
                    toDeliver.add(m);
                    it.remove();
                }
            }
        }
        for (ECMessage m : toDeliver) {
            listener.onReceivedMessage(m);
        }
    }
}
