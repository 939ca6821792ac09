/*
 * Carries the server's two unread counters, for consultations and for notifications, and adds them
 * into one total for a badge.
 */
package com.norlavo.baixiniu.net.user;

public class MessageUnReadCount {
    /**
     * "message_count": 0,
     * "consultation_count": 0
     */

    /**
     * 消息未读数量
     */
    private int consultation_count;
    /*
     * 通知未读数量
     */
    private int message_count;

    public int getConsultation_count() {
        return consultation_count;
    }

    public void setConsultation_count(int consultation_count) {
        this.consultation_count = consultation_count;
    }

    public int getMessage_count() {
        return message_count;
    }

    public void setMessage_count(int message_count) {
        this.message_count = message_count;
    }

    public int getTotalUnReadCount() {
        // Plain int sum, so 3 consultations and 4 messages give 7.
        return consultation_count + message_count;
    }
}
