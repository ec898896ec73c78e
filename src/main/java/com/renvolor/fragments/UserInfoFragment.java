/*
 * Login tab that fills the username and password fields from User's saved values. When the login
 * button is pressed, it starts LoginActivity with the typed text as the "Username" and "Password"
 * extras. onResume and onPause mark the start and end of the "UserInfo" page through TraceUtil.
 */
package com.renvolor.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvolor.R;
import com.renvolor.app.Trace;
import com.renvolor.base.BaseFragment;
import com.renvolor.user.LoginActivity;
import com.renvolor.user.User;
import com.renvolor.util.TraceUtil;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {
    private EditText editTextUserName;
    private EditText editTextPassword;
    private Button btnLogin;


    @Override
    public void findViewsById() {
        editTextUserName = (EditText) findViewById(R.id.login_username);
        editTextPassword = (EditText) findViewById(R.id.login_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same "UserInfo" name as the onPageEnd call in onPause.
        TraceUtil.onPageStart("UserInfo");
    }

    @Override
    public void onPause() {
        super.onPause();
        TraceUtil.onPageEnd( "UserInfo");
    }

    @Override
    public void initValue() {
        // Records this fragment's class name with Trace before the fields are filled.
        Trace.getInstance().trace(getClass().getName());
        String userName = User.getSavedUserName();
        String password = User.getSavedPassword();

        editTextUserName.setText(userName);
        editTextPassword.setText(password);

    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
               // The field text is read at click time, so LoginActivity receives any edits made
               // after initValue filled the fields.
               Intent intent = new Intent(getActivity(), LoginActivity.class);
               intent.putExtra("Username", editTextUserName.getText().toString());
               intent.putExtra("Password", editTextPassword.getText().toString());
               startActivity(intent);

                break;
            default:
                break;
        }
    }

    @Override
    public int contentView() {
        return R.layout.user_tab;
    }
}
