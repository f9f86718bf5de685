package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK's TIMGroupMemberInfo: a group member's account and name card
 * (empty when they have none).
 */
public class TIMGroupMemberInfo {
    private final String user;
    private final String nameCard;

    TIMGroupMemberInfo(String user, String nameCard) {
        this.user = user;
        this.nameCard = nameCard;
    }

    public String getUser() {
        return user;
    }

    public String getNameCard() {
        return nameCard;
    }
}
