/*
 * Feedback form: addViewIntoContent inflates the layout, looks up the message box, the contact box
 * and the submit button, and attaches the click listener. A submit with enough text builds a
 * FeedBackInfo and saves it with a Bmob SaveListener. That listener's done callback reports the
 * outcome and turns the button back on.
 */
package com.vellatec.videowatermark.usersystem;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.DevicesUtil;
import com.vellatec.platform.utils.StringOperationUtil;
import com.vellatec.videowatermark.ApplicationLL;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.base.ABaseActivity;
import com.vellatec.videowatermark.entity.FeedBackInfo;

public class USFeedBackActivity extends ABaseActivity {
    private EditText feedback_input;
    private EditText feedback_contact;
    private Button feedback_submit;

    @Override
    public void onFileSelected(int code, String path) {

    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_feed_back);
        initHeaderView();
        enableBack();
        setTitleBg(resources.getColor(R.color.theme_color));
        setTitle(resources.getString(R.string.feedback_title));
        feedback_input = (EditText) findViewById(R.id.feedback_input);
        feedback_contact = (EditText) findViewById(R.id.feedback_contact);
        feedback_submit = (Button) findViewById(R.id.feedback_submit);
        feedback_submit.setOnClickListener(onClickListner);
    }

    View.OnClickListener onClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.feedback_submit) {
                String msg = feedback_input.getText().toString();
                String contact = feedback_contact.getText().toString();
                // The message must be non-empty and at least three characters long: "ok" is
                // refused with the short-text toast, while "okay" is sent.
                if (StringOperationUtil.IsNotEmpty(msg) && msg.length() > 2) {
                    // The button stays disabled while the save is pending, so repeated taps can't
                    // send duplicates; both branches of done enable it again.
                    feedback_submit.setEnabled(false);
                    final FeedBackInfo info = new FeedBackInfo();
                    // The imei field gets the signed-in user's object id, read from
                    // ApplicationLL's login user.
                    info.imei = ApplicationLL.instance.getLoginUser().getObjectId();
                    info.phoneNumber = DevicesUtil.getPhoneNum(mActivity);
                    info.content = msg;
                    info.contact = contact + "";
                    info.save(new SaveListener() {
                        @Override
                        public void done(Object objectId, BmobException e) {
                            // A null exception means the save succeeded, and the form is cleared
                            // for a new message; on failure the typed text is kept so the user can
                            // resubmit it.
                            if (e == null) {
                                AlertUtil.showLong(mActivity, resources.getString(R.string.feedback_tip) + "");
                                feedback_input.setText("");
                                feedback_contact.setText("");
                                feedback_submit.setEnabled(true);
                            } else {
                                AlertUtil.showLong(mActivity, resources.getString(R.string.failed_to_submit) + "");
                                feedback_submit.setEnabled(true);
                            }

                        }
                    });

                } else {
                    AlertUtil.showLong(mActivity, "意见内容字数太少!");
                }

            }


        }
    };
}
