/*
 * Screen where the user writes a text message, either a message on a course or a reply to a
 * comment, chosen by the type extra. start passes the target id and the type, and initView reads
 * them back from the intent or from saved state. onClick checks the trimmed text before sending it
 * through one of two signed API calls. onSaveInstanceState stores the same two values so a
 * recreated screen keeps its target, and a success closes the screen after showing the server's
 * remark.
 */
package com.lansano.app.android.huijiayi.ui.doctor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.LeaveMessage;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.ErrorHandler;
import com.lansano.app.android.huijiayi.view.CommonDialog;

import java.util.Locale;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 发送文字留言
 */
public class SendLeaveMessageActivity extends BaseActivity {
    /**
     * Values for the type extra. A missing extra defaults to TYPE_MESSAGE, and the isReply checks
     * treat any value other than TYPE_REPLY as a course message.
     */
    public static final int TYPE_REPLY = 1;
    public static final int TYPE_MESSAGE = 2;

    @BindView(R.id.send_leave_msg_edit) EditText mLeaveMsgEdit;
    @BindView(R.id.view_frame_progress) FrameLayout mFrameProgress;

    /**
     * Holds a course id for a message or a comment id for a reply, and is sent as course_id or
     * comment_id.
     */
    private String targetId;
    private int leaveType;

    public static void start(Context context, int type, String id) {
        Intent starter = new Intent(context, SendLeaveMessageActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_leave_message;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Saved state takes precedence over the intent, so the values survive recreation; both
        // paths default the type to TYPE_MESSAGE.
        if (savedInstanceState == null) {
            targetId = getIntent().getStringExtra("id");
            leaveType = getIntent().getIntExtra("type", TYPE_MESSAGE);
        } else {
            targetId = savedInstanceState.getString("id");
            leaveType = savedInstanceState.getInt("type", TYPE_MESSAGE);
        }
        mLeaveMsgEdit.setHint(String.format(Locale.CHINA, "%s内容不能超过500字",
                leaveType == TYPE_REPLY ? "回复" : "留言"));
    }

    @OnClick(R.id.send_leave_msg_text_submit)
    public void onClick() {
        // After trimming, empty text and text over 500 characters are rejected with a toast: 501
        // characters is refused, exactly 500 is sent, and leading or trailing spaces do not count.
        // The word inside the toast follows the type.
        boolean isReply = leaveType == TYPE_REPLY;
        String targetName = isReply ? "回复" : "留言";
        String message = mLeaveMsgEdit.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            HuiJiaYiApplication.showToast(String.format(Locale.CHINA, "请输入%s内容", targetName));
        } else if (message.length() > 500) {
            HuiJiaYiApplication.showToast(String.format(Locale.CHINA, "%s内容不能超过500字", targetName));
        } else if (isReply) {
            sendCommentReply(message);
        } else {
            sendCourseMessage(message);
        }
    }

    private void sendCourseMessage(String message) {
        Map<String, Object> data = new ArrayMap<>();
        // Signed parameters go in before the request fields, and the same map is also handed to
        // AppUtils.retryOnTokenError for retries.
        AppUtils.putSignedParams(data, application);
        data.put("course_id", targetId);
        data.put("content", message);
        dataManager.getApi().addCourseComment(data)
                  .retryWhen(AppUtils.retryOnTokenError(this, data))
                  .compose(bindUntilEvent(ActivityEvent.DESTROY))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .doOnSubscribe(new Action0() {
                      @Override public void call() {
                          AppUtils.show(mFrameProgress);
                      }
                  })
                  .doOnTerminate(new Action0() {
                      @Override public void call() {
                          AppUtils.hide(mFrameProgress);
                      }
                  })
                  .subscribe(new Action1<LeaveMessage>() {
                      @Override public void call(LeaveMessage data) {
                          // errorCode 0 means success: the remark is shown in a dialog, and the
                          // screen finishes only when the user confirms. Any other code goes to
                          // AppUtils.showModelError, and the screen stays open for another try.
                          if (data.errorCode == 0) {
                              new CommonDialog.Builder(SendLeaveMessageActivity.this)
                                      .setTitle(getString(R.string.hint))
                                      .setMessage(data.mData.mRemark)
                                      .setPositiveButton(getString(R.string.got_it), new DialogInterface.OnClickListener() {
                                          @Override public void onClick(DialogInterface dialog, int which) {
                                              dialog.dismiss();
                                              finish();
                                          }
                                      })
                                      .setNegativeText("gone")
                                      .create()
                                      .show();
                          } else {
                              AppUtils.showModelError(data);
                          }
                      }
                  }, new Action1<Throwable>() {
                      @Override public void call(Throwable throwable) {
                          ErrorHandler.handleError(throwable, application);
                      }
                  });
    }

    private void sendCommentReply(String message) {
        Map<String, Object> data = new ArrayMap<>();
        AppUtils.putSignedParams(data, application);
        data.put("comment_id", targetId);
        data.put("content", message);
        // Uses the same request chain as sendCourseMessage but shows no progress overlay; on
        // success the remark appears as a toast and the screen finishes at once.
        dataManager.getApi().addCourseReply(data)
                  .retryWhen(AppUtils.retryOnTokenError(this, data))
                  .compose(bindUntilEvent(ActivityEvent.DESTROY))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Action1<LeaveMessage>() {
                      @Override public void call(LeaveMessage data) {
                          if (data.errorCode == 0) {
                              HuiJiaYiApplication.showToast(data.mData.mRemark);
                              finish();
                          } else {
                              AppUtils.showModelError(data);
                          }
                      }
                  }, new Action1<Throwable>() {
                      @Override public void call(Throwable throwable) {
                          ErrorHandler.handleError(throwable, application);
                      }
                  });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the two values that initView reads back when savedInstanceState is not null.
        super.onSaveInstanceState(outState);
        outState.putString("id", targetId);
        outState.putInt("type", leaveType);
    }
}
