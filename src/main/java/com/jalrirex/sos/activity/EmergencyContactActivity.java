/*
 * Shows the user's emergency contacts in a list backed by one shared contacts list that an adapter
 * renders. The list is reloaded from the server on every resume, and each reload clears and
 * refills it in place so the adapter keeps its reference. A long press opens a confirmation dialog
 * that deletes the contact on the server and then removes it locally. The adapter's reset callback
 * flips a contact's default flag, saves it and reloads the whole list. The header's add button
 * opens AddContactActivity, and its additions appear through the reload on return.
 */
package com.jalrirex.sos.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrirex.sos.R;
import com.jalrirex.sos.adapter.ContactAdapter;
import com.jalrirex.sos.api.Utils.AccountApiUtils;
import com.jalrirex.sos.api.Utils.ObjectCallback;
import com.jalrirex.sos.bean.EmergencyContactModel;
import com.jalrirex.sos.widget.CommonDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmergencyContactActivity extends BaseActivity {

    TextView title;
    ImageView backIv;
    TextView backTv;
    TextView addContact;
    ListView mListView;

    /**
     * The same instance is handed to ContactAdapter, so it must be changed in place rather than
     * reassigned, or the adapter would keep showing the old list.
     */
    List<EmergencyContactModel> contacts = new ArrayList<>();
    private ContactAdapter mContactAdapter;
    private CommonDialog deleteDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_emergency_contact);
        title = (TextView) findViewById(R.id.header_title);
        backIv = (ImageView) findViewById(R.id.header_back_iv);
        backTv = (TextView) findViewById(R.id.header_back_tv);
        addContact = (TextView) findViewById(R.id.header_right_tv);
        title.setText("紧急联系人");
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        backTv.setText("返回");
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The text back button is configured but hidden, which leaves the icon as the visible way
        // back.
        backTv.setVisibility(View.GONE);

        addContact.setText("添加");
        addContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(EmergencyContactActivity.this, AddContactActivity.class));
            }
        });
        mListView = (ListView) findViewById(R.id.contacts_list);
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The contact is captured when the dialog opens, so a reload meanwhile cannot
                // change which one is deleted.
                final EmergencyContactModel contact = contacts.get(position);
                deleteDialog = new CommonDialog(EmergencyContactActivity.this, R.style.dialog, "确定要删除此联系人吗？", new CommonDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            AccountApiUtils.deleteEmergencyContact(EmergencyContactActivity.this, contact.id, new Runnable() {
                                @Override
                                public void run() {
                                    // Runs in the server call's callback, so the local list
                                    // changes only after the request returns. It removes the
                                    // captured object rather than an index, then redraws.
                                    contacts.remove(contact);
                                    mContactAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                        // Dismisses the dialog whether or not deletion was confirmed; the deletion
                        // itself finishes asynchronously later.
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.show();
                // Returning true consumes the long press so no ordinary item click follows it.
                return true;
            }
        });
        // Must run after mListView is found, because it attaches the adapter to it; the first data
        // arrives from onResume.
        setListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, and not only in onCreate, picks up contacts added in AddContactActivity
        // when the user returns.
        getContacts();
    }

    private void getContacts() {
        AccountApiUtils.getEmergencyContacts(this, new ObjectCallback<EmergencyContactModel[]>() {
            @Override
            public void run(EmergencyContactModel[] contactModels) {
                // Clearing and then adding into the same list keeps the adapter's reference valid,
                // and the notify call redraws the rows.
                contacts.clear();
                contacts.addAll(Arrays.asList(contactModels));
                mContactAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setListView() {
        // 适配器
        mContactAdapter = new ContactAdapter(contacts, this);

        // 设置适配器
        mListView.setAdapter(mContactAdapter);
        mContactAdapter.setOnItemResetListener(new ContactAdapter.onItemResetListener() {
            @Override
            public void onClick(int position) {
                EmergencyContactModel contact = contacts.get(position);
                // The flag is flipped locally before the update is sent. The full list is then
                // fetched again from the server instead of relying on the local change.
                contact.isDefault = !contact.isDefault;
                AccountApiUtils.updateEmergencyContact(EmergencyContactActivity.this, contact, new Runnable() {
                    @Override
                    public void run() {
                        getContacts();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
