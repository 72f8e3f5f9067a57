package com.talrolio.android.nil.sec.online_teaching.util;

public class Constant {
    public static class CoursePaySource{
        public static final String source_pay_fuyou = "fuyou";
        public static final String source_pay_qingbeiyantu = "qingbeiyantu";
    }

    /**
     * Codes 1 to 5 must stay distinct, because any comparison against them matches by value.
     */
    public static class CoursePackageType{
        /**课时包*/
        public static final int type_course_package = 1;
        /**课时*/
        public static final int type_course = 2;
        /**打开广告*/
        public static final int type_open_ad = 3;
        /**打开H5页面*/
        public static final int type_open_h5_page = 4;
        public static final int type_null_click = 5;
    }

    public static class CoursePayFlag{
        public static final int flag_member = 0;
        public static final int flag_net_school = 1;
        public static final int flag_net_reward = 2;
    }

    public static class CourseSource{
        public static final String source_fuyou = "妇幼";
        public static final String source_qingbeiyantu = "清北研途";
    }

    public static class FuYou_EffectType{
        public static final String type_flash_k = "flash_k";
        public static final String type_flash_g = "flash_g";
    }
    /**
     * All values are floats; 1 and 2 are int literals widened to 1.0f and 2.0f.
     */
    public static class FuYou_SpeedNum{
        public static final float speed_1_0 = 1;
        public static final float speed_1_2 = 1.2f;
        public static final float speed_1_5 = 1.5f;
        public static final float speed_1_8 = 1.8f;
        public static final float speed_2_0 = 2;
    }
    public static class LoopImageType{
        public static final int loop_type_hot = 1;
        public static final int loop_type_excellent= 2;
    }
}
