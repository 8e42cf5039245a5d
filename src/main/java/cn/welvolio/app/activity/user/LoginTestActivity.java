/*
 * Lets a tester log in or register with a phone number and password. One text button switches
 * between the two modes by reading its own label, and the other sends loginByTest with the entered
 * values. On success it marks the app as logged in, saves the user, token, login time and
 * auto-login flag, and returns RESULT_OK so LoginActivity closes as well.
 */
package cn.welvolio.app.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.activity.BaseActivity;
import cn.welvolio.app.entity.user.UserInfo;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.service.UserService;
import cn.welvolio.app.utils.Constant;

public class LoginTestActivity extends BaseActivity {
    private TextView txt_login;
    private TextView txt_zhuce;
    private EditText edt_phone;
    private EditText edt_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_test);
        initView();
    }

    private void initView() {
        txt_login = findViewById(R.id.txt_login);
        txt_zhuce = findViewById(R.id.txt_zhuce);
        edt_phone = findViewById(R.id.edt_phone);
        edt_password = findViewById(R.id.edt_password);
        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No RESULT_OK is set here, so LoginActivity's request-9999 branch does not close
                // the login screen.
                goback();
            }
        });
        txt_zhuce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read from the toggle's own text. Showing "注册" switches to register
                // mode and relabels the toggle "登录", and the other branch reverses that. Only the
                // hint and labels change; the same loginByTest request is sent in both modes.
                if (txt_zhuce.getText().toString().equals("注册")){
                    edt_password.setHint("请设置登录密码");
                    txt_login.setText("注册并登录");
                    txt_zhuce.setText("登录");
                }else {
                    edt_password.setHint("请输入登录密码");
                    txt_login.setText("登录");
                    txt_zhuce.setText("注册");
                }

            }
        });
        txt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are sent as typed, empty or not, and a failure shows the server's
                // error message.
                new UserService(LoginTestActivity.this).loginByTest(edt_phone.getText().toString(), edt_password.getText().toString(), new HttpCallback<UserInfo>() {
                    @Override
                    public void success(UserInfo result) {
                        Constant.isLogin = true;
                        mApp.getLoginManager().setUserInfo(result);
                        mApp.getConfig().setString("one_key_token", result.getToken());
                        mApp.getConfig().setString("login_time", Long.toString(System.currentTimeMillis()));
                        mApp.getConfig().setBoolean("auto_login", true);
                        // Returning RESULT_OK with the starting intent is what lets
                        // LoginActivity's onActivityResult close the login screen too.
                        gobackWithResult(RESULT_OK,getIntent());
                        overridePendingTransition(0, R.anim.bottom_exit);
                    }

                    @Override
                    public void error(Exception e) {
                        showToast(e.getMessage());
                    }
                });
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
