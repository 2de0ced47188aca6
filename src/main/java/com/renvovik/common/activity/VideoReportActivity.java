/*
 * Report screen: builds one radio button per reason from the report_reasons array. On submit it
 * sends the chosen reason's text and the target uid to Video.report, and closes only when the
 * reply code is 0.
 */
package com.renvovik.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvovik.common.R;
import com.renvovik.common.http.HttpCallback;
import com.renvovik.common.utils.ToastUtil;
import com.renvovik.common.utils.VideoHttpUtil;

/**
 * 举报
 */
public class VideoReportActivity extends Activity {

    /**
     * The uid passed here is read back from the intent when the user submits.
     */
    public static void forward(Context context, String touid) {
        Intent intent = new Intent(context, VideoReportActivity.class);
        intent.putExtra("touid", touid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_report);
        RadioGroup group = findViewById(R.id.rg_reason);
        for (String reason : getResources().getStringArray(R.array.report_reasons)) {
            RadioButton button = new RadioButton(this);
            button.setText(reason);
            // RadioGroup gives each added child that has no id a generated one, so the checked id
            // can be looked up below.
            group.addView(button);
        }
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked the id is -1, findViewById returns null, and the user is
                // prompted instead.
                RadioButton checked = findViewById(group.getCheckedRadioButtonId());
                if (checked == null) {
                    ToastUtil.show("请选择举报理由");
                    return;
                }
                VideoHttpUtil.report(getIntent().getStringExtra("touid"), checked.getText().toString(), new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        ToastUtil.show(msg);
                        if (code == 0) {
                            finish();
                        }
                    }
                });
            }
        });
    }
}
