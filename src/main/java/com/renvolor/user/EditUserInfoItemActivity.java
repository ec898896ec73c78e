/*
 * A one-field edit screen. initValue reads ItemId from the intent, sets the title and fills the
 * field with the current value. OK trims the text and passes it to User.update. On success the
 * screen returns the text as its result and closes; on failure it stays open and toasts User's
 * last reset message.
 */
package com.renvolor.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvolor.BaseActivity;
import com.renvolor.R;
import com.renvolor.layout.MyToast;

/**
 * Edits one item of the user's info (extra ItemId: UserId, NickName or Email), sends it to the
 * server and hands the new value back to EditUserInfoActivity as "UserItem".
 */
public class EditUserInfoItemActivity extends BaseActivity implements View.OnClickListener {
	private String mItemId;
	private EditText mItemEdit;

	@Override
	public int contentView() {
		return R.layout.user_info_edit_item;
	}

	@Override
	public void findViewsById() {
		mItemEdit = (EditText) findViewById(R.id.edit_item_content);
	}

	@Override
	public void initValue() {
		mItemId = getIntent().getStringExtra("ItemId");
		TextView title = (TextView) findViewById(R.id.edit_item_title);
		if ("NickName".equals(mItemId)) {
			title.setText(R.string.users_nickname);
			mItemEdit.setText(User.getNickName());
		} else if ("Email".equals(mItemId)) {
			title.setText(R.string.users_email);
			mItemEdit.setText(User.getEmail());
		} else {
			title.setText(R.string.users_username);
			mItemEdit.setText(User.getName());
		}
	}

	@Override
	public void initListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.ok_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_btn) {
			finish();
		} else if (view.getId() == R.id.ok_btn) {
			String item = mItemEdit.getText().toString().trim();
			// The text goes into the update slot of the edited item, with null in the other three;
			// a blank field is sent as an empty string.
			boolean isOk;
			if ("NickName".equals(mItemId)) {
				isOk = User.update(null, item, null, null);
			} else if ("Email".equals(mItemId)) {
				isOk = User.update(null, null, item, null);
			} else {
				isOk = User.update(item, null, null, null);
			}
			if (isOk) {
				// The result must be set before finish so the caller receives it.
				setResult(RESULT_OK, new Intent().putExtra("UserItem", item));
				finish();
			} else {
				MyToast.show(this, User.getLastResetMessage());
			}
		}
	}
}
