package com.tencent.imsdk;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tencent IM SDK's TIMGroupTipsElem: a group system message element (a member
 * joined, quit, was kicked, ...), made by ImServerStandIn.
 */
public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType tipsType;
    private final String opUser;
    private final List<String> userList;
    private final Map<String, TIMGroupMemberInfo> changedGroupMemberInfo;

    TIMGroupTipsElem(TIMGroupTipsType tipsType, String opUser, List<String> userList,
                     Map<String, TIMGroupMemberInfo> changedGroupMemberInfo) {
        this.tipsType = tipsType;
        this.opUser = opUser;
        this.userList = userList;
        this.changedGroupMemberInfo = changedGroupMemberInfo;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getOpUser() {
        return opUser;
    }

    public List<String> getUserList() {
        return userList;
    }

    public Map<String, TIMGroupMemberInfo> getChangedGroupMemberInfo() {
        return changedGroupMemberInfo;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }
}
