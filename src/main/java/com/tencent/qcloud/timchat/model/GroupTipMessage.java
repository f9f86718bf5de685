/*
 * Renders a group system tip as one centred text line in the chat list, building the text from the
 * first element of the wrapped message. showMessage hides both bubble panels and puts getSummary's
 * result into the system-message view. getSummary picks a template by tip type and prefixes it
 * with member names from the two getName overloads, which prefer the cached user profile over the
 * data carried in the tip.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.view.View;

import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.timchat.MyApplication;
import com.tencent.qcloud.timchat.R;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.tencent.qcloud.timchat.utils.UserInfoProvider;

import java.util.Iterator;
import java.util.Map;

/**
 * 群Tip消息，用于群的系统消息显示
 */
public class GroupTipMessage extends Message {


    public GroupTipMessage(TIMMessage message){
        this.message = message;
    }
    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        viewHolder.systemMessage.setText(getSummary());
    }


    @Override
    public String getSummary() {
        // Assumes element 0 is a group tips element; any other element type makes this cast throw.
        TIMGroupTipsElem elem = (TIMGroupTipsElem)message.getElement(0);
        StringBuilder sb = new StringBuilder();
        String tip = "";
        // The iterator is created for every tip type but only read by the Join and
        // ModifyMemberInfo cases.
        Iterator<Map.Entry<String, TIMGroupMemberInfo>> iter = elem.getChangedGroupMemberInfo().entrySet().iterator();
        switch(elem.getTipsType()){
            case Join:
                while(iter.hasNext()){
                    Map.Entry<String, TIMGroupMemberInfo> entry = iter.next();
                    // Each name is followed by a space, so joiners A and B give "A B " before the
                    // appended string.
                    sb.append(getName(entry.getValue())).append(" ");
                }
                tip = sb + MyApplication.getContext().getString(R.string.summary_group_mem_add);
                break;
            case Quit:
                // The operator's account is used as is, without the profile lookup that Join and
                // Kick get.
                String name = elem.getOpUser();
                tip = name + MyApplication.getContext().getString(R.string.summary_group_mem_quit);
                break;
            case Kick:
                // Only the first kicked account is named, even when the list holds several.
                String user = elem.getUserList().get(0);
                user = getName(user);
                tip =  user + MyApplication.getContext().getString(R.string.summary_group_mem_kick);
                break;
            case ModifyGroupInfo:
                tip = MyApplication.getContext().getString(R.string.summary_group_info_change);
                break;
            case ModifyMemberInfo:
                while(iter.hasNext()){
                    Map.Entry<String, TIMGroupMemberInfo> entry = iter.next();
                    sb.append(getName(entry.getValue())).append(" ");
                }
                tip = sb + MyApplication.getContext().getString(R.string.summary_group_mem_modify);
                break;
            case SetAdmin:
            case CancelAdmin:
                // Both admin changes share one generic string; any other type returns the empty
                // initial tip.
                tip = MyApplication.getContext().getString(R.string.summary_group_admin_change);
            default:
                break;
        }
        return tip;
    }

    @Override
    public void save() {

    }

    private String getName(TIMGroupMemberInfo info){
        // Lookup order is the cached profile's full name, then the member's group name card, then
        // the raw account when the card is empty.
        UserModel model = UserInfoProvider.getInstance().getUser(info.getUser());
        if (model != null) {
            return model.getFullName();
        } else {
            if (info.getNameCard().equals("")) {
                return info.getUser();
            } else {
                return info.getNameCard();
            }
        }
    }
    private String getName(String account){
        // The same lookup without a name card, falling back to the account itself.
        UserModel model = UserInfoProvider.getInstance().getUser(account);
        if (model != null) {
            return model.getFullName();
        }
        return account;
    }
}
