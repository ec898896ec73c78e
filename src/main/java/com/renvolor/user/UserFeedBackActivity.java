/*
 * Chat-style feedback screen. It loads the stored records for the "PIService" conversation, shows
 * them through a FeedBackMsgViewAdapter, and appends each sent message both to the UserDataManager
 * store and to the list on screen. Page time is reported to TraceUtil under "UserFeedback".
 */
package com.renvolor.user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.renvolor.BaseActivity;
import com.renvolor.R;
import com.renvolor.adapter.FeedBackMsgViewAdapter;
import com.renvolor.app.DataManager;
import com.renvolor.app.Trace;
import com.renvolor.data.ChatMsgEntity;
import com.renvolor.data.UserDataManager;
import com.renvolor.util.DateUtil;
import com.renvolor.util.TraceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */

public class UserFeedBackActivity extends BaseActivity implements View.OnClickListener {
    private ImageView sendImageView;
    private ListView msgListView;
    private EditText mEditText;

    /**
     * Replaced in initValue by the list loaded from the data manager; that same list object is
     * handed to the adapter, and onClick adds to it before calling notifyDataSetChanged.
     */
    private List<ChatMsgEntity> mDataArrays = new ArrayList<>();

    private FeedBackMsgViewAdapter mFeedBackMsgViewAdapter;

    private UserDataManager mUserDataManager;


    @Override
    public int contentView() {
        return R.layout.user_feedback;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chat_send:
                // Blank input adds nothing, but the field is cleared in either case.
                if (mEditText.getText() != null) {
                    String text = mEditText.getText().toString();
                    if (text != null && !text.isEmpty()) {
                        ChatMsgEntity msgEntity = new ChatMsgEntity();
                        msgEntity.setMsgType(false);
                        // Uses the same conversation name that initValue loads records by, so a
                        // sent message appears again the next time the screen opens.
                        msgEntity.setName("PIService");

                        msgEntity.setMessage(text);
                        //保存完整时间戳
                        String timeStamp =
                                DateUtil.toTimeStamp(DateUtil.now());

                        // The date is set to the full timestamp before the record is stored, and
                        // only afterwards shortened to HH:mm for display.
                        msgEntity.setDate(timeStamp);
                        mUserDataManager.addChattingRecord(msgEntity);
                        //显示时间为HH:mm
                        msgEntity.setDate(DateUtil.yyyyMMDDHHmmss2HHmm(timeStamp));
                        // The icon is set only when User has a non-empty value; otherwise the
                        // entity keeps its default.
                        if(User.getIcon() != null && !User.getIcon().isEmpty()){
                            msgEntity.setIcon(User.getIcon());
                        }
                        mDataArrays.add(msgEntity);
                        mFeedBackMsgViewAdapter.notifyDataSetChanged();
                        // Scrolls to the row just added, which is the last index.
                        msgListView.setSelection(mDataArrays.size() - 1);
                    }
                }
                mEditText.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void findViewsById() {
        mEditText = (EditText) findViewById(R.id.chat_editText);
        sendImageView = (ImageView) findViewById(R.id.chat_send);
        msgListView = (ListView) findViewById(R.id.chatMsg_list);

    }

    @Override
    public void initValue() {
        Trace.getInstance().trace(getClass().getName());

        mUserDataManager = DataManager.getInstance().getUserDataManager();

        // The adapter must be built from this list, not the initial empty one, or onClick's
        // additions would not show.
        mDataArrays = mUserDataManager.getChattingRecordsByFriendNameForShowing("PIService");

        mFeedBackMsgViewAdapter = new FeedBackMsgViewAdapter(this, mDataArrays);

        msgListView.setAdapter(mFeedBackMsgViewAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        TraceUtil.onPageStart("UserFeedback");
        TraceUtil.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        TraceUtil.onPageEnd("UserFeedback");
        TraceUtil.onPause(this);
    }

    @Override
    public void initListener() {
        sendImageView.setOnClickListener(this);
    }

}
