/*
 * Model of the share-list reply, read through getters. After parsing, status is the only field
 * that can change, for example to 1 or 2 when a pending share is answered. result is null if
 * nothing filled it.
 */
package com.quadanex.cleanrobot.bean;

import java.util.List;

/**
 * Shares of robots the user made or received: {"result":[…]}. status 0 pending, 1 accepted, 2 refused.
 */
public class ShareDevListBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private int robotId;
        private int inviterId;
        /** the other user's account */
        private String other;
        private int modeType;
        private String robotNickName;
        private int status;

        public int getRobotId() { return robotId; }
        public int getInviterId() { return inviterId; }
        public String getOther() { return other; }
        public int getModeType() { return modeType; }
        public String getRobotNickName() { return robotNickName; }
        public int getStatus() { return status; }
        public void setStatus(int status) { this.status = status; }
    }
}
