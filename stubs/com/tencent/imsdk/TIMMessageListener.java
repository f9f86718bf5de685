package com.tencent.imsdk;

import java.util.List;

/**
 * Stand-in for the Tencent IM SDK's TIMMessageListener: new messages of any conversation, handed
 * on by TIMManager on the main looper.
 */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
