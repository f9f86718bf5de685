/*
 * Screen for entering a new emergency contact: the user types a name, picks a relationship from a
 * spinner, types a phone number and may tick a default box. The save button checks the input
 * before sending it to the account API. ButterKnife binds the views in onCreate. Clicks on the
 * back icon and the save button both arrive at onClick, which either closes the screen or runs
 * saveContact.
 */
package com.jalrirex.sos.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrirex.sos.R;
import com.jalrirex.sos.api.Utils.AccountApiUtils;
import com.jalrirex.sos.bean.EmergencyContactModel;
import com.jalrirex.sos.utils.PreferencesUtil;
import com.jalrirex.sos.utils.StringUtil;
import com.jalrirex.sos.utils.ToastUtil;

public class AddContactActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.header_back_tv) TextView backTv;
    @BindView(R.id.header_title) TextView title;
    @BindView(R.id.add_contact_name_et) EditText nameEt;
    @BindView(R.id.relationship_sp) Spinner relationshipSp;
    @BindView(R.id.add_contact_phone_et) EditText phoneEt;
    @BindView(R.id.add_contact_checkbox) CheckBox defautCheck;
    @BindView(R.id.add_contact_save) TextView saveTv;
    @BindView(R.id.header_back_iv) ImageView backIv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        title.setText("添加紧急联系人");
    }

    /**
     * The annotation, not the interface, wires these two views: the binding class sets listeners
     * on them that forward to this method.
     */
    @OnClick({R.id.header_back_iv, R.id.add_contact_save})
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_iv:
                finish();
                break;
            case R.id.add_contact_save:
                saveContact();
                break;
        }
    }

    /**
     * Reads all inputs first, then checks them in a fixed order and toasts only the first problem
     * found; the request is sent only when every check passes.
     */
    private void saveContact() {
        String name = nameEt.getText().toString();
        String phone = phoneEt.getText().toString();
        String relation = "";
        // The spinner position indexes the relationship_values array; a position outside it, such
        // as -1 when nothing is selected, leaves relation empty so the relation check below
        // rejects it.
        String[] relationships = getResources().getStringArray(R.array.relationship_values);
        int relationIdx = relationshipSp.getSelectedItemPosition();
        if (relationIdx >= 0 && relationIdx < relationships.length) {
            relation = relationships[relationIdx];
        }
        boolean isDefault = defautCheck.isChecked();

        if (TextUtils.isEmpty(name)) {
            ToastUtil.showMessage(R.string.please_input_name);
        } else if (name.length()<2) {
            ToastUtil.showMessage(R.string.name_must_contain_at_least_2_characters);
        } else if (TextUtils.isEmpty(relation)) {
            ToastUtil.showMessage("请选择他/她与您的关系");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.showMessage("请填电话号码");
        } else if (!StringUtil.isStrPhoneNum(phone)) {
            ToastUtil.showMessage("请检查电话号码是否有误");
        } else {
            EmergencyContactModel.Add add = new EmergencyContactModel.Add();
            add.contactName = name;
            add.isDefault = isDefault;
            add.mobile = phone;
            add.relationship = relation;
            // The new contact is filed under the account stored in preferences.
            add.username = PreferencesUtil.getUserAccount();
            // The Runnable shows a success toast and closes the screen; when it runs is left to
            // addEmergencyContact.
            AccountApiUtils.addEmergencyContact(this, add, new Runnable() {
                @Override public void run() {
                    ToastUtil.showMessage("添加联系人成功");
                    finish();
                }
            });
        }
    }
}
