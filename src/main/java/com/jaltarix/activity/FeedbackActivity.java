/*
 * Collects feedback text and an optional contact and posts them, with the app's package name, as a
 * form to the server's api/feedback endpoint. A loading dialog shows until the answer arrives. A
 * code of 200 thanks the user and closes the screen; any other code, or a network error, leaves
 * the screen open with a message.
 */
package com.jaltarix.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.jaltarix.App;
import com.jaltarix.R;
import com.jaltarix.base.BaseActivity;
import com.jaltarix.loginAndVip.model.ApiModel;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import rxhttp.wrapper.param.RxHttp;

/**
 * Sends the user's feedback, with an optional contact, to the app server.
 */
public final class FeedbackActivity extends BaseActivity {

    /**
     * Kept as a field because submit passes it to the dialog helpers.
     */
    private QMUITopBarLayout topBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        topBar = findViewById(R.id.topBar);
        topBar.setTitle("意见反馈");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        findViewById(R.id.submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String content = ((EditText) findViewById(R.id.et_content)).getText().toString().trim();
        // Whitespace-only content counts as empty and sends nothing. The contact may stay empty
        // and is then sent as an empty string.
        if (TextUtils.isEmpty(content)) {
            showDelayedNoticeDialog(topBar, "请输入反馈内容");
            return;
        }
        String contact = ((EditText) findViewById(R.id.et_contact)).getText().toString().trim();
        showLoadingDialog("正在提交...");
        // RxLife.toMain delivers the answer on the main thread and ties the request to this
        // screen's lifecycle.
        RxHttp.postForm("api/feedback").add("content", content).add("contact", contact)
                .add("packageName", App.getContext().getPackageName())
                .asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(apiModel -> {
            dismissTipDialog();
            if (apiModel.getCode() == 200) {
                Toast.makeText(this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // The server's own message is shown when it has one.
                showDelayedDialog(topBar, TextUtils.isEmpty(apiModel.getMsg()) ? "提交失败" : apiModel.getMsg());
            }
        }, error -> {
            dismissTipDialog();
            showDelayedDialog(topBar, "提交失败，请重试");
        });
    }
}
