package com.talrolio.android.nil_release.net.bean;

public class DataInvitationCodeVerifyBean {

    public String error;
    public boolean ret;
    public DataInvitationCodeVerify data;

    /**
     * Not Serializable, unlike most beans in this package.
     */
    public class DataInvitationCodeVerify {
        public String user__user_name;
        public String invitation_code;
    }

}
