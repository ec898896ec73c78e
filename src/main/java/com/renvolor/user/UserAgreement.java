/*
 * Screen that shows the user agreement from its layout and closes when the back button is tapped.
 */
package com.renvolor.user;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.renvolor.BaseActivity;
import com.renvolor.R;

/**
 * 用户协议
 */

public class UserAgreement extends BaseActivity implements View.OnClickListener {

    @Override
    public int contentView() {

        return R.layout.user_agreement;
    }

    @Override
    public void findViewsById() {}

    @Override
    public void initValue() {
        TextView agreementContent = (TextView) findViewById(R.id.user_agreement_content);
        // Lets the TextView scroll its own content, so agreement text longer than the view can
        // still be read.
        agreementContent.setMovementMethod(new ScrollingMovementMethod());
    }


    @Override
    public void initListener() {
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn)
            this.finish();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
