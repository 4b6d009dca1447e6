/*
 * One screen serves five account flows, chosen by the integer "action" extra: register, log in,
 * rename, edit email and nickname, and change gender. initUIResource binds the views and button
 * listeners. initUIData then reads the extras, hides or fills fields for the chosen flow and
 * registers a receiver for login success and failure broadcasts. onClick checks input for the
 * flows that need it and calls doSubmitRegist, which shows a progress panel and hands the fields
 * to LoginManager; the screen then waits until a broadcast either closes it or reports an error.
 */
package com.calroza.xy.platform.sdk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.manager.LoginManager;

public class NewUserUI extends XySdkUI {

    private TextView mTextTitle;
    private TextView mTextMail;
    private EditText mEditMail;
    private TextView mTextPassword;
    private EditText mEditPassword;
    private TextView mTextCPass;//确认密码
    private EditText mEditConPass;
    private TextView mTextNickname;
    private EditText mEditNickmame;
    private CheckBox mChkWeibo;
    private RadioGroup genderRadioGroup;
    private RadioButton woman_radioButton;
    private RadioButton man_radioButton;
    private RadioButton secrecy_radioButton;

    /**
     * Holds cancel, submit and login at indices 0, 1 and 2. initUIData shows submit and hides
     * login by default, and only the login flow swaps the two, so exactly one action button is
     * visible.
     */
    private Button[] btn;
    /**
     * Index into weiboName, read from the "weibo_id" extra. It is -1 when the extra is absent,
     * which keeps the weibo checkbox hidden, and the value is passed unchanged to LoginManager for
     * register and login.
     */
    private int mBondageWeiboId;
    /**
     * 1 注册,2 登录,3 改名,4 编辑,5编辑性别
     */
    private int mDoAction;

    private String[] weiboName;

    private ViewGroup mMainFrame;
    private View mFrame;
    
    /**
     * The gender radio listener sets this to one of three fixed strings, and only the gender flow
     * sends it. It stays empty if no radio button is ever checked.
     */
    private String gender="";

    /**
     * Created and registered in initUIData and unregistered in onDestroy, so the two calls pair up
     * over the activity's lifetime.
     */
    private BroadcastReceiver mReceiver;

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void initUIData() {
        Intent it = getIntent();
        // A missing "action" extra defaults to 1, so a launch with no extras opens the
        // registration form.
        mDoAction = it.getIntExtra("action", 1);
        mBondageWeiboId = it.getIntExtra("weibo_id", -1);
        // These views are assigned in initUIResource, so that method must run before this one.
        btn[1].setVisibility(View.VISIBLE);
        btn[2].setVisibility(View.INVISIBLE);
        if (mDoAction == 1) {
            mTextTitle.setText(R.string.xy_label_register_new_user);
        } else if (mDoAction == 4) {//编辑资料  邮件 和 昵称
            mTextTitle.setText(R.string.xy_label_update_user);
            mEditMail.setText(XYPlay.getCurrentUserEmail());
            mEditNickmame.setText(XYPlay.getCurrentUserName());
        } else if (mDoAction == 2) {//登录
            btn[1].setVisibility(View.GONE);
            btn[2].setVisibility(View.VISIBLE);
            mTextTitle.setText(R.string.xy_label_login);
            mTextCPass.setVisibility(View.GONE);
            mEditConPass.setVisibility(View.GONE);
            mTextNickname.setVisibility(View.GONE);
            mEditNickmame.setVisibility(View.GONE);
            // Only a non-negative weibo_id shows the checkbox. For example, weibo_id 1 formats the
            // prompt with weiboName[1] and pre-checks the box.
            if (mBondageWeiboId >= 0) {
                weiboName = new String[4];
                weiboName[0] = getString(R.string.xy_label_sina_weibo);
                weiboName[1] = getString(R.string.xy_label_tencent_weibo);
                weiboName[2] = getString(R.string.xy_label_renren_weibo);
                weiboName[3] = getString(R.string.xy_label_kaixin_weibo);
                String str = String.format(
                        getString(R.string.xy_check_use_weibo_account_to_login), weiboName[mBondageWeiboId]);

                mChkWeibo.setVisibility(View.VISIBLE);
                mChkWeibo.setText(str);
                mChkWeibo.setChecked(true);

            }
        } else if (mDoAction == 3) {//改名字
            mTextTitle.setText(R.string.xy_label_change_name);
            mTextCPass.setVisibility(View.GONE);
            mEditConPass.setVisibility(View.GONE);
            mTextMail.setVisibility(View.GONE);
            mEditPassword.setVisibility(View.GONE);
            mTextPassword.setVisibility(View.GONE);
            mEditMail.setVisibility(View.GONE);

            mEditNickmame.setText(XYPlay.getCurrentUserName());
        } else if (mDoAction == 5) {//改性别
            mTextTitle.setText(R.string.xy_label_update_user);
            mTextCPass.setVisibility(View.GONE);
            mEditConPass.setVisibility(View.GONE);
            mTextMail.setVisibility(View.GONE);
            mEditPassword.setVisibility(View.GONE);
            mTextPassword.setVisibility(View.GONE);
            mEditMail.setVisibility(View.GONE);
            mTextNickname.setVisibility(View.GONE);
            mEditNickmame.setVisibility(View.GONE);
            genderRadioGroup.setVisibility(View.VISIBLE);
            // clearCheck reports id -1 to the listener, which matches no button and leaves the
            // gender field unchanged. The setChecked calls below then fire the listener, which
            // seeds the field with the user's current value.
            genderRadioGroup.clearCheck();
            // This local shadows the gender field. Only the three strings compared below check a
            // button; any other value leaves all three unchecked and the field empty.
            String gender=XYPlay.getCurrentUserGender();
            
            if(gender.equals("\u9422\ufffd")){
            	man_radioButton.setChecked(true);
            }else if(gender.equals("\u6fc2\ufffd")){
            	woman_radioButton.setChecked(true);
            }else if(gender.equals("\u6dc7\u6fc6\u7611")){
            	secrecy_radioButton.setChecked(true);
            }
        }

        IntentFilter filter = new IntentFilter("com.calroza.xy.platform.LOGGED_IN");
        filter.addAction("com.calroza.xy.platform.LOGIN_FAILED");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("com.calroza.xy.platform.LOGGED_IN")) {
                    handleSuccesed();
                } else if (action.equals("com.calroza.xy.platform.LOGIN_FAILED")) {

                    // A broadcast without extras throws inside this try and is only logged, so the
                    // wait panel stays visible.
                    try {
                        Bundle bdl = intent.getExtras();
                        // errNo is always 0 here; only the "error_def" text carries information to
                        // handleFailed.
                        int errNo = 0;
                        String errStr = bdl.getString("error_def");
                        handleFailed(errNo, errStr);
                    } catch (Exception ex) {
                        Log.e("NewUserUI", "ex:" + ex.toString());
                    }

                }
            }
        };
        registerReceiver(mReceiver, filter);


    }

    @Override
    public void initUIResource() {

        // A window feature cannot be requested once content is set, so this must come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.xy_activity_newuser);

        // mFrame is the progress overlay and mMainFrame the form; showWait and removeWait always
        // toggle them as a pair.
        mFrame = this.findViewById(R.id.xy_progress_panel);
        mMainFrame = (ViewGroup) findViewById(R.id.xy_frame_main);


        mTextTitle = (TextView) this.findViewById(R.id.xy_text_title);
        mEditMail = (EditText) this.findViewById(R.id.xy_edit_email);
        mTextMail = (TextView) this.findViewById(R.id.xy_text_email);
        mTextPassword = (TextView) this.findViewById(R.id.xy_text_password);
        mEditPassword = (EditText) this.findViewById(R.id.xy_edit_password);
        mTextCPass = (TextView) this.findViewById(R.id.xy_text_cofirm_password);
        mEditConPass = (EditText) this.findViewById(R.id.xy_edit_cofirm_password);
        mTextNickname = (TextView) this.findViewById(R.id.xy_text_nickname);
        mEditNickmame = (EditText) this.findViewById(R.id.xy_edit_nickname);
        btn = new Button[3];
        btn[0] = (Button) this.findViewById(R.id.xy_button_cancel);
        // All three buttons route to this activity's onClick, which tells them apart by view id.
        btn[0].setOnClickListener(this);
        btn[1] = (Button) this.findViewById(R.id.xy_button_submit);
        btn[1].setOnClickListener(this);
        btn[2] = (Button) this.findViewById(R.id.xy_button_login);
        btn[2].setOnClickListener(this);

        mChkWeibo = (CheckBox) this.findViewById(R.id.xy_check_bondage_weibo);

        // Hidden by default; initUIData shows it only in the login flow with a non-negative weibo
        // id.
        mChkWeibo.setVisibility(View.GONE);
        genderRadioGroup = (RadioGroup) this.findViewById(R.id.gender_radioGroup);
        woman_radioButton = (RadioButton) findViewById(R.id.woman_radioButton);
        man_radioButton = (RadioButton) findViewById(R.id.man_radioButton);
        secrecy_radioButton = (RadioButton) findViewById(R.id.secrecy_radioButton);
        // Hidden unless initUIData runs the gender flow.
        genderRadioGroup.setVisibility(View.GONE);
        genderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Each button id writes a fixed string into the gender field. These match the
                // strings initUIData compares against, so a preselected gender is sent back
                // unchanged.
                if (R.id.man_radioButton == checkedId)
                {
                	gender="\u9422\ufffd";
                }
                else if (R.id.woman_radioButton == checkedId)
                {
                	gender="\u6fc2\ufffd";
                }
                else if (R.id.secrecy_radioButton == checkedId)
                {
                	gender="\u6dc7\u6fc6\u7611";
                }
            }
        
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.xy_button_submit) {
        	
            // Email is trimmed, but password and confirmation are used untrimmed, so trailing
            // spaces count toward the length limit and the match.
            String mail = mEditMail.getText().toString().trim();
            String pass = mEditPassword.getText().toString();
            String cpass = mEditConPass.getText().toString();
            String nick = mEditNickmame.getText().toString();

            if (mDoAction == 1) {
                if (TextUtils.isEmpty(mail)) {
                    Toast.makeText(this, R.string.xy_toast_please_provide_email, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(pass)) {
                    Toast.makeText(this, R.string.xy_toast_please_provide_password, Toast.LENGTH_SHORT).show();
                    return;
                } else if (pass.length() < 4 || pass.length() > 16) {
                    Toast.makeText(this, R.string.xy_toast_password_is_invalid, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!pass.equals(cpass)) {
                    Toast.makeText(this, R.string.xy_toast_two_passwords_not_match, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (mDoAction == 3) {
                // Rename needs a non-empty name that differs from the current one; an unchanged
                // name gets the same prompt as an empty one.
                if (TextUtils.isEmpty(nick) || nick.equals(XYPlay.getCurrentUserName())) {
                    Toast.makeText(this, R.string.xy_toast_please_provide_name, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Edit and gender flows reach this call with no checks in this branch.
            doSubmitRegist();
        }
        // A view has only one id, so after a submit click this test and the cancel test both fail.
        // Login requires only an email; the password may be empty.
        if (id == R.id.xy_button_login) {
            String mail = mEditMail.getText().toString().trim();
            if (TextUtils.isEmpty(mail)) {
                Toast.makeText(this, R.string.xy_toast_please_provide_email, Toast.LENGTH_SHORT).show();
                return;
            }
            doSubmitRegist();
        } else if (id == R.id.xy_button_cancel) {
            finish();
        }
    }

    private void showWait() {
        mMainFrame.setEnabled(false);
        mFrame.setVisibility(View.VISIBLE);
    }

    private void removeWait() {
        mFrame.setVisibility(View.INVISIBLE);
        mMainFrame.setEnabled(true);
    }

    private void doSubmitRegist() {

        showWait();
        // The state is set to logging before the request goes out. This screen learns the outcome
        // only from the broadcasts registered in initUIData.
        XYPlay.getInstance().getLoginManager().setLoginState(LoginManager.E_LOG_STATE_LOGGING);
        // platform login or register
        LoginManager loginM = XYPlay.getInstance().getLoginManager();
        String pass = mEditPassword.getText().toString();
        String mail = mEditMail.getText().toString().trim();
        String nick = mEditNickmame.getText().toString().trim();

        if (mDoAction == 1) {
            loginM.registUser(mail, nick, pass, mBondageWeiboId);
        } else if (mDoAction == 2) {
            loginM.loginUser(mail, pass, mBondageWeiboId);
        } else if (mDoAction == 3) {
            loginM.updataUserName(nick);
        } else if (mDoAction == 4) {
            // The edit flow sends email, nickname and password, with nulls and -1 for the
            // remaining parameters.
            loginM.updataUser(mail, nick, pass, null, null, -1, null);
        }else if (mDoAction == 5) {//修改性别
            // The same call as the edit flow, plus the gender field as the last argument. The
            // email, nickname and password fields are hidden and not prefilled in this flow.
            loginM.updataUser(mail, nick, pass, null, null, -1, gender);
        }
    }

    /**
     * Called from the receiver on a success broadcast; it closes the screen without hiding the
     * wait panel first.
     */
    public void handleSuccesed() {
            finish();
    }

    /**
     * errNo is not used. The panel is hidden first so the form can be used again after the toast.
     */
    public void handleFailed(int errNo, String errStr) {

        removeWait();
        Toast.makeText(this, errStr, Toast.LENGTH_SHORT).show();

    }
}
