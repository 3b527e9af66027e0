package com.weldatra.defInterface;

/**
 * Login result handed to IGPUserObsv.onFinish: mErrCode 1 success, -1 cancel, any other code a
 * failure. On success it carries the user id (accountNo), the account and the token.
 */
public class GPUserResult {
    public static final int USER_RESULT_LOGIN_SUCC = 1;     //登录成功
    public static final int USER_RESULT_LOGIN_CANCEL = -1;  //取消登录
    public static final int USER_RESULT_LOGIN_FAIL = 0;     //登录失败

    private int mErrCode;
    private String accountNo;
    private String account;
    private String token;

    public int getmErrCode() {
        return mErrCode;
    }

    public void setmErrCode(int mErrCode) {
        this.mErrCode = mErrCode;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
