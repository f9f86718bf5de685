/*
 * Shows and edits the user's health record: a blood type, a comma-separated list of medical
 * conditions and a free-text allergy note. onCreate binds the views, fills two option lists (five
 * blood types and ten condition labels) and attaches them to two grid pickers. onStart fetches the
 * saved record and preselects the matching picker entries. Picker selections are written into the
 * blood and condition text views, and the save button sends those texts, so the text views rather
 * than the pickers hold what gets saved. Tapping either text reveals both pickers, and a
 * successful save hides them and closes the screen.
 */
package com.jalrirex.sos.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrirex.sos.R;
import com.jalrirex.sos.adapter.MySampleAdapter;
import com.jalrirex.sos.api.Utils.AccountApiUtils;
import com.jalrirex.sos.api.Utils.ObjectCallback;
import com.jalrirex.sos.bean.UserBodyInfo;
import com.jalrirex.sos.utils.ToastUtil;
import com.jalrirex.sos.widget.multichoicerecyclerview.MultiChoiceRecyclerView;
import com.jalrirex.sos.widget.multichoicerecyclerview.listeners.MultiChoiceSelectionListener;

import java.util.ArrayList;
import java.util.List;

public class MyBodyInfoActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.multiChoiceRecyclerView)
    MultiChoiceRecyclerView mMultiChoiceRecyclerView;
    @BindView(R.id.bloodtype_multichoice)
    MultiChoiceRecyclerView mBloodTypeRecyclerView;
    @BindView(R.id.tv_top)
    TextView topTv;
    @BindView(R.id.tv_blood)
    TextView bloodTv;
    @BindView(R.id.tv_medical_history)
    TextView medicalTv;
    @BindView(R.id.et_medical_history)
    EditText remarkEt;
    @BindView(R.id.header_back_iv)
    ImageView backIv;
    @BindView(R.id.header_title)
    TextView titleTv;
    @BindView(R.id.header_right_tv)
    TextView saveTv;


    /**
     * Option labels in picker order; a picker position indexes straight into these lists, so their
     * order must match the adapters built from them.
     */
    private ArrayList<String> bloodTypeList = new ArrayList<>();
    private ArrayList<String> dieases = new ArrayList<>();
    /**
     * Conditions currently chosen, in the order they were added; the condition text is rebuilt
     * from this list, which may also hold fetched values that are not picker labels.
     */
    private List<String> curremtDiseases = new ArrayList<>();

    private static final String TAG = MyBodyInfoActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_body_info);
        ButterKnife.bind(this);
        // initView only touches header views, so it can run before the option lists are filled;
        // the lists must be filled before setUpMultiChoiceRecyclerView hands them to the adapters.
        initView();
        bloodTypeList.add("A");
        bloodTypeList.add("B");
        bloodTypeList.add("AB");
        bloodTypeList.add("O");
        bloodTypeList.add("未知");

        dieases.add("心脏病");
        dieases.add("高血压");
        dieases.add("糖尿病");
        dieases.add("脑梗");
        dieases.add("过敏性疾病");
        dieases.add("哮喘");
        dieases.add("白癜风");
        dieases.add("甲亢");
        dieases.add("血液病");
        dieases.add("手术史");

        setUpMultiChoiceRecyclerView();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen reloads the record; the pickers already
        // have their adapters from onCreate when the select calls in the callback run.
        getMyBodyInfo();
    }

    private void initView(){
        titleTv.setText("身体档案");
        saveTv.setVisibility(View.VISIBLE);
        saveTv.setText("保存");
    }

    @OnClick({R.id.header_back_iv,R.id.header_right_tv,R.id.tv_blood,R.id.tv_medical_history})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_back_iv:
                finish();
                break;
            case R.id.header_right_tv:
                saveMyBodyInfo();
                break;
            case R.id.tv_blood:
                setSelectMode();
                break;
            case R.id.tv_medical_history:
                setSelectMode();
                break;
        }
    }

    /**
     * Only reveals the pickers and does nothing if the blood picker is already showing; they are
     * hidden again only after a successful save.
     */
    private void setSelectMode(){
        if(mBloodTypeRecyclerView.getVisibility() == View.GONE){

            topTv.setVisibility(View.GONE);
            mBloodTypeRecyclerView.setVisibility(View.VISIBLE);
            mMultiChoiceRecyclerView.setVisibility(View.VISIBLE);
        }

    }

    private void getMyBodyInfo(){
        AccountApiUtils.getUserBodyInfo(this, new ObjectCallback<UserBodyInfo>() {
            @Override
            public void run(UserBodyInfo response) {
                // A missing blood type becomes an empty string so the upper-casing below cannot
                // fail on null; an empty text then matches no picker entry.
                if(response.bloodType==null){
                    response.bloodType="";
                }
                // The server stores an unknown blood type as "UNKNOWN"
                bloodTv.setText(response.bloodType.toUpperCase().replace("UNKNOWN","未知"));
                medicalTv.setText(response.medicalConditions);
                remarkEt.setText(response.allergies);
                // Matches case-insensitively against the option labels. For example, a stored "ab"
                // shows as "AB" and selects position 2, and "UNKNOWN" becomes the unknown label
                // and selects position 4.
                for (int i=0;i<bloodTypeList.size();i++){
                    if(bloodTypeList.get(i).equalsIgnoreCase(bloodTv.getText().toString()))
                        mBloodTypeRecyclerView.select(i);
                }

                // Medical conditions are a comma-separated list; a fetch on return replaces the list
                curremtDiseases.clear();
                if(!TextUtils.isEmpty(response.medicalConditions)){
                    // Splitting "X,Y" gives two entries. Each is kept in the chosen list even when
                    // it matches no label, so unlisted conditions survive into the saved text, and
                    // matching labels are also selected in the picker. Entries are not trimmed, so
                    // "X, Y" leaves a leading space on the second entry, which then matches no
                    // label.
                    String[] history = response.medicalConditions.split(",");
                    for (int i=0;i<history.length;i++){
                        curremtDiseases.add(history[i]);
                        for (int j=0;j<dieases.size();j++){
                            if(dieases.get(j).equals(history[i]))
                            mMultiChoiceRecyclerView.select(j);

                        }

                    }
                }

            }
        });
    }

    private void saveMyBodyInfo(){
        UserBodyInfo info = new UserBodyInfo();
        // Reverses the fetch mapping so the unknown label goes back as "UNKNOWN"; trimming keeps
        // stray whitespace out of all three fields.
        info.bloodType = bloodTv.getText().toString().trim().replace("未知","UNKNOWN");
        info.medicalConditions = medicalTv.getText().toString().trim();
        info.allergies = remarkEt.getText().toString().trim();
        // The Runnable runs once the update call reports success; it resets picker visibility,
        // then closes the screen and shows the saved toast.
        AccountApiUtils.updateUserBodyInfo(this, info, new Runnable() {
            @Override
            public void run() {

                topTv.setVisibility(View.VISIBLE);
                mBloodTypeRecyclerView.setVisibility(View.GONE);
                mMultiChoiceRecyclerView.setVisibility(View.GONE);
                finish();
                ToastUtil.show(MyBodyInfoActivity.this, "保存成功");
            }
        });
    }

    private void setUpMultiChoiceRecyclerView() {

        mBloodTypeRecyclerView.setRecyclerColumnNumber(3);
        // Single-select mode means a new blood type replaces the old one, so the listener only
        // copies the chosen label into the text view, and deselection leaves the text unchanged.
        mBloodTypeRecyclerView.setSelectMode(MultiChoiceRecyclerView.SELECT_MODE_SINGLE);
        final MySampleAdapter bloodTypeAdapter = new MySampleAdapter(bloodTypeList, getApplicationContext());
        mBloodTypeRecyclerView.setAdapter(bloodTypeAdapter);
        mBloodTypeRecyclerView.setSingleClickMode(!mMultiChoiceRecyclerView.isInSingleClickMode());
        mBloodTypeRecyclerView.setMultiChoiceSelectionListener(new MultiChoiceSelectionListener() {
            @Override
            public void OnItemSelected(int selectedPosition, int itemSelectedCount, int allItemCount) {
                bloodTv.setText(bloodTypeList.get(selectedPosition));
            }

            @Override
            public void OnItemDeselected(int deselectedPosition, int itemSelectedCount, int allItemCount) {
            }

            @Override
            public void OnSelectAll(int itemSelectedCount, int allItemCount) {
            }

            @Override
            public void OnDeselectAll(int itemSelectedCount, int allItemCount) {
            }
        });


        mMultiChoiceRecyclerView.setRecyclerColumnNumber(3);
        MySampleAdapter adapter = new MySampleAdapter(dieases, getApplicationContext());
        mMultiChoiceRecyclerView.setAdapter(adapter);

        mMultiChoiceRecyclerView.setSingleClickMode(!mMultiChoiceRecyclerView.isInSingleClickMode());

        mMultiChoiceRecyclerView.setMultiChoiceSelectionListener(new MultiChoiceSelectionListener() {
            @Override
            public void OnItemSelected(int selectedPosition, int itemSelectedCount, int allItemCount) {

                // The contains check keeps a label from being listed twice, for example when it
                // was already added from the fetched record. The join below puts commas only
                // between entries, so the list [a, b, c] becomes "a,b,c" with no trailing comma.
                if(!curremtDiseases.contains(dieases.get(selectedPosition))){
                    curremtDiseases.add(dieases.get(selectedPosition));
                    StringBuilder s = new StringBuilder();
                    for(int i = 0; i<curremtDiseases.size();i++){
                        if(i+1 == curremtDiseases.size()){
                            s.append(curremtDiseases.get(i));
                        }else{
                            s.append(curremtDiseases.get(i)+",");
                        }
                    }
                    medicalTv.setText(s.toString());
                }
            }

            @Override
            public void OnItemDeselected(int deselectedPosition, int itemSelectedCount, int allItemCount) {
                // Removes the label by value rather than by position, because the chosen list may
                // hold fetched entries that are not picker labels and so its order differs from
                // the picker's; an emptied list clears the text.
                curremtDiseases.remove(dieases.get(deselectedPosition));
                if(curremtDiseases.size() == 0){
                    medicalTv.setText("");
                }else {
                    StringBuilder s = new StringBuilder();
                    for(int i = 0; i<curremtDiseases.size();i++){
                        if(i+1 == curremtDiseases.size()){
                            s.append(curremtDiseases.get(i));
                        }else{
                            s.append(curremtDiseases.get(i)+",");
                        }
                    }
                    medicalTv.setText(s.toString());
                }
            }

            @Override
            public void OnSelectAll(int itemSelectedCount, int allItemCount) {
            }

            @Override
            public void OnDeselectAll(int itemSelectedCount, int allItemCount) {
            }
        });
    }
}
