/*
 * Shows a leave-request form where the user types a reason and picks start and end times, then
 * submits it for the logged-in profile. onCreate loads the cached YuesaoInfo profile, binds the
 * views and wires the listeners. A tap on either time row records in mTimeType which field is
 * being edited and opens one shared date-time dialog, whose save callback writes the picked text
 * into the matching field. Submit checks the reason, start and end in that order and sends them
 * through NetManager.qingjia. On success it appends the request to the profile's rest list, saves
 * the profile through LoginManager and closes the screen.
 */
package com.cymetra.yuesao.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymetra.yuesao.R;
import com.cymetra.yuesao.bean.YuesaoInfo;
import com.cymetra.yuesao.common.LoginManager;
import com.cymetra.yuesao.net.NetManager;
import com.cymetra.yuesao.net.Request;
import com.cymetra.yuesao.net.Result;
import com.cymetra.yuesao.ui.timepicker.widget.DateTimeSelectorDialogBuilder;
import com.cymetra.yuesao.util.StringUtil;
import com.cymetra.yuesao.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class NeedLeaveActivity extends BaseActivity implements View.OnClickListener, DateTimeSelectorDialogBuilder.OnSaveListener {

    private ImageView mBackImageView;
    private TextView mMyPromotionTitleTextView;
    private TextView mNeedLeaveReasonTitleTextView;
    private RelativeLayout mNeedLeaveReasonTitleRelativeLayout;
    private ImageView mNeedLeaveReasonImageView;
    private ImageView mNeedLeaveReasonTitleLine;
    private EditText mNeedLeaveReasonTextView;
    private ImageView mNeedLeaveStartTimeImageView;
    private TextView mNeedLeaveStartTimeTextView;
    private ImageView mNeedLeaveEndTimeImageView;
    private TextView mNeedLeaveEndTimeTextView;
    private TextView mNeedLeaveErrorTipsTextView;
    private Button mNeedLeaveSubmitButton;
    /**
     * Profile loaded once in onCreate. Its guid goes with the request and its rest list grows
     * after a successful submit. initViewData dereferences it, so it must be non-null by then.
     */
    private YuesaoInfo yueSaoInfo;
    private TextView mNeedLeaveTele;

    /**
     * Must run after setContentView, since it looks widgets up in activity_need_leave. The two
     * time-row layouts assigned last are the click targets that open the picker, not the text
     * views that show the dates.
     */
    private void assignViews() {
        mNeedLeaveReasonTitleTextView = (TextView) findViewById(R.id.need_leave_reason_title_text_view);
        mNeedLeaveReasonTitleRelativeLayout = (RelativeLayout) findViewById(R.id.need_leave_reason_title_relative_layout);
        mNeedLeaveReasonImageView = (ImageView) findViewById(R.id.need_leave_reason_image_view);
        mNeedLeaveReasonTitleLine = (ImageView) findViewById(R.id.need_leave_reason_title_line);
        mNeedLeaveReasonTextView = (EditText) findViewById(R.id.need_leave_reason_text_view);
        mNeedLeaveStartTimeImageView = (ImageView) findViewById(R.id.need_leave_start_time_image_view);
        mNeedLeaveStartTimeTextView = (TextView) findViewById(R.id.need_leave_start_time_text_view);
        mNeedLeaveEndTimeImageView = (ImageView) findViewById(R.id.need_leave_end_time_image_view);
        mNeedLeaveEndTimeTextView = (TextView) findViewById(R.id.need_leave_end_time_text_view);
        mNeedLeaveErrorTipsTextView = (TextView) findViewById(R.id.need_leave_error_tips_text_view);
        mNeedLeaveSubmitButton = (Button) findViewById(R.id.need_leave_submit_button);
        mBackImageView = (ImageView) findViewById(R.id.backImageView);
        mMyPromotionTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mNeedLeaveTele = (TextView) findViewById(R.id.need_leave_tele);
        mNeedLeaveStartTimeRelativeLayout = (RelativeLayout) findViewById(R.id.need_leave_start_time_relative_layout);
        mNeedLeaveEndTimeRelativeLayout = (RelativeLayout) findViewById(R.id.need_leave_end_time_relative_layout);
    }

    private RelativeLayout mNeedLeaveStartTimeRelativeLayout;
    private RelativeLayout mNeedLeaveEndTimeRelativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_leave);
        // The profile read here is written straight back through updateLocalYuesaoInfo before any
        // view is touched.
        yueSaoInfo = LoginManager.getInstance().getYueSaoInfo(this);
        LoginManager.getInstance().updateLocalYuesaoInfo(this, yueSaoInfo);
        // assignViews must come first, because initViewData dereferences the fields it fills.
        assignViews();
        initViewData();
    }

    private void initViewData() {
        mMyPromotionTitleTextView.setText("我要请假");
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mNeedLeaveStartTimeRelativeLayout.setOnClickListener(this);
        mNeedLeaveEndTimeRelativeLayout.setOnClickListener(this);
        mNeedLeaveSubmitButton.setOnClickListener(this);
        // Java string concatenation turns a null telephone into the text "null" rather than
        // throwing.
        mNeedLeaveTele.setText("如有问题，请致电:"+yueSaoInfo.getCompanyTelephone());
    }
    /**
     * Tells the shared picker dialog which of the two time fields its next save belongs to.
     */
    private static enum TIME_TYPE{
        START,END;
    }
    /**
     * Set just before each show() and read in onSaveSelectedDate. It stays null until a time row
     * is tapped, and a save while it is null changes neither field.
     */
    private TIME_TYPE mTimeType;

    /**
     * Created lazily on the first tap on either time row and then reused, with this activity as
     * its save listener, so both fields share one dialog.
     */
    private DateTimeSelectorDialogBuilder dialogBuilder;
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.need_leave_start_time_relative_layout:
                // The type is set before show() so that the later save callback routes the date to
                // the start field; the END case below mirrors this.
                mTimeType = TIME_TYPE.START;
                if(dialogBuilder==null){
                    dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(this);
                    dialogBuilder.setOnSaveListener(this);
                }
                dialogBuilder.show();
                break;
            case R.id.need_leave_end_time_relative_layout:

                mTimeType = TIME_TYPE.END;
                if(dialogBuilder==null){
                    dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(this);
                    dialogBuilder.setOnSaveListener(this);
                }
                dialogBuilder.show();
                break;
            case R.id.need_leave_submit_button:
                String content = mNeedLeaveReasonTextView.getText().toString();
                // The reason is checked first. If it is empty, only the error tip is shown and the
                // times are not looked at.
                if(!StringUtil.isEmpty(content)){
                    mNeedLeaveErrorTipsTextView.setVisibility(View.INVISIBLE);
                    //check startTime
                    String start = mNeedLeaveStartTimeTextView.getText().toString();
                    // The start field stays empty until a date is saved from the dialog. The break
                    // leaves the switch without sending anything, so the form keeps its input.
                    if(StringUtil.isEmpty(start)){
                        ToastUtil.showLongToast(this,"请选择开始时间");
                        break;
                    }
                    //check endTime
                    String end = mNeedLeaveEndTimeTextView.getText().toString();
                    if(StringUtil.isEmpty(end)){
                        ToastUtil.showLongToast(this,"请选择结束时间");
                        break;
                    }
                    String guid = yueSaoInfo.getGuid();
                    // The values are read from the views again rather than from the checked
                    // locals. The response listener runs later and reads the views once more to
                    // build the cached entry.
                    NetManager.getInstance(this).qingjia(guid, mNeedLeaveStartTimeTextView.getText().toString(),
                            mNeedLeaveEndTimeTextView.getText().toString(),
                            mNeedLeaveReasonTextView.getText().toString(),
                            new Request.OnResponseListener<Object>() {
                        @Override
                        public void onSuccess(Result<Object> result) {
                            ToastUtil.showLongToast(getApplicationContext(),"提交请求成功");
                            // This request is added to the cached rest list before the cache is
                            // saved, so earlier entries stay.
                            List<YuesaoInfo.RestInfosEntity> restInfosEntities = new ArrayList<>(yueSaoInfo.getRestInfos());
                            YuesaoInfo.RestInfosEntity restInfosEntity = new YuesaoInfo.RestInfosEntity();
                            // Dates are stored exactly as the text the dialog put into the fields;
                            // nothing here parses or reformats them.
                            restInfosEntity.setBeginDate(mNeedLeaveStartTimeTextView.getText().toString());
                            restInfosEntity.setEndDate(mNeedLeaveEndTimeTextView.getText().toString());
                            restInfosEntity.setMemo(mNeedLeaveReasonTextView.getText().toString());
                            restInfosEntities.add(restInfosEntity);
                            yueSaoInfo.setRestInfos(restInfosEntities);
                            // Called after setRestInfos, so the saved copy of the profile already
                            // holds the new entry.
                            LoginManager.getInstance().updateYuesaoInfo(getApplicationContext());
                            // Leaves the form only on success. On failure the screen stays open
                            // with the reason and both times intact, so the user can resubmit.
                            onBackPressed();
                        }

                        @Override
                        public void onFailed(Result<Object> result) {
                            ToastUtil.showLongToast(getApplicationContext(),"提交请求失败");
                            Log.d("qingjia",  "onFailed:"+result.toString());
                        }
                    });
                }else{
                    //没有添加理由
                    mNeedLeaveErrorTipsTextView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onSaveSelectedDate(String selectedDate) {
        // Writes the dialog's string unchanged into whichever field the last tapped row selected.
        if(mTimeType==TIME_TYPE.START){
            mNeedLeaveStartTimeTextView.setText(selectedDate);
        }else if(mTimeType==TIME_TYPE.END){
            mNeedLeaveEndTimeTextView.setText(selectedDate);
        }
    }
}
