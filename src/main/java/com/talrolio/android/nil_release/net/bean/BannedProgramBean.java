package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 节目单播出限制相关
 */
public class BannedProgramBean implements Serializable{
    public ArrayList<BannedProgram> data;
    public String error;
    public boolean ret;
    /**
     * Non-static inner class: serializing it also serializes the enclosing BannedProgramBean.
     */
    public class BannedProgram implements Serializable{
        public String live_name;
        public String live_guide;
        public String startTime;
        public String endTime;
        public boolean is_active;
        public boolean is_show;
    }
}
