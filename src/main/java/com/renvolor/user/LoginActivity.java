/*
 * A sign-in and sign-up screen. login checks that the name and password are filled and calls
 * User.login. On success it saves both with auto-login on, opens UserInfoActivity and closes
 * itself. Registering calls User.register with the same fields plus the email, then runs the same
 * login. Every failure leaves the screen open with a toast of User's last message.
 */
package com.renvolor.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.renvolor.BaseActivity;
import com.renvolor.R;
import com.renvolor.layout.MyToast;

/**
 * 登录 / 注册. The extras Username and Password fill the fields; when both are given (from the
 * user tab) it logs in at once. A login opens the user's info page.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText mUserName, mPassword, mEmail;

	@Override
	public int contentView() {
		return R.layout.user_login;
	}

	@Override
	public void findViewsById() {
		mUserName = (EditText) findViewById(R.id.login_username);
		mPassword = (EditText) findViewById(R.id.login_password);
		mEmail = (EditText) findViewById(R.id.login_email);
	}

	@Override
	public void initValue() {
		String userName = getIntent().getStringExtra("Username");
		String password = getIntent().getStringExtra("Password");
		mUserName.setText(userName);
		mPassword.setText(password);
		// Both extras must be non-empty; otherwise the fields are only filled, and the user
		// presses login.
		if (userName != null && !userName.isEmpty() && password != null && !password.isEmpty()) {
			login();
		}
	}

	@Override
	public void initListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		findViewById(R.id.user_agreement_link).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_btn) {
			finish();
		} else if (view.getId() == R.id.btn_login) {
			login();
		} else if (view.getId() == R.id.btn_register) {
			String email = mEmail.getText().toString().trim();
			// Registration needs an email, but login never reads that field.
			if (email.isEmpty()) {
				MyToast.show(this, getString(R.string.users_need_email));
			} else if (User.register(userName(), mPassword.getText().toString(), email)) {
				login();
			} else {
				MyToast.show(this, User.getLastRegisterMessage());
			}
		} else if (view.getId() == R.id.user_agreement_link) {
			startActivity(UserAgreement.class);
		}
	}

	private String userName() {
		return mUserName.getText().toString().trim();
	}

	private void login() {
		String userName = userName();
		String password = mPassword.getText().toString();
		// Registration reaches this point too, without checking the name or password first.
		if (userName.isEmpty() || password.isEmpty()) {
			MyToast.show(this, getString(R.string.users_need_name_password));
			return;
		}
		if (User.login(userName, password)) {
			User.saveUserNameAndPassword(userName, password);
			User.saveAutoLoginState(true);
			startActivity(new Intent(this, UserInfoActivity.class));
			finish();
		} else {
			MyToast.show(this, User.getLastLoginMessage());
		}
	}
}
