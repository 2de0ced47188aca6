/*
 * Shows another user's avatar, name and city, fetched by the "toUid" intent extra as soon as the
 * page is created.
 */
package com.renvovik.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvovik.common.bean.UserBean;
import com.renvovik.common.glide.ImgLoader;
import com.renvovik.common.http.HttpCallback;
import com.renvovik.common.utils.ToastUtil;
import com.renvovik.main.R;
import com.renvovik.main.http.MainHttpUtil;

/**
 * 个人主页
 */
public class UserHomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home);
        // A missing extra is passed on as null.
        MainHttpUtil.getUserHome(getIntent().getStringExtra("toUid"), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // On a failure code only the server's message is shown, and the views stay as the
                // layout left them.
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                // Only the first info element is read, parsed straight into a UserBean.
                UserBean u = JSON.parseObject(info[0], UserBean.class);
                ImgLoader.displayAvatar(UserHomeActivity.this, u.getAvatar(), findViewById(R.id.avatar));
                ((TextView) findViewById(R.id.name)).setText(u.getUserNiceName());
                ((TextView) findViewById(R.id.city)).setText(u.getCity());
            }
        });
    }
}
