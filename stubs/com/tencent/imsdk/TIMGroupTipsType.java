package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK's TIMGroupTipsType: what changed in a group.
 */
public enum TIMGroupTipsType {
    Join,
    Quit,
    Kick,
    ModifyGroupInfo,
    ModifyMemberInfo,
    SetAdmin,
    CancelAdmin
}
