package com.talrolio.android.nil.lib;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Gson parses the JSON into a second instance of this class, and copy() moves its fields onto this
 * one.
 */
public class WelcomeJsonData {
    public int action_area;
    public int action_type;
    public int action_branch;
    public String pkt_name;
    public String class_name;
    public String action_url;
    public int replace_pkg_name;

    public int image_url_append_flag;
    public String welcome_huo_dong_background;
    public String welcome_huo_dong_content_bg;
    public String welcome_huo_dong_content_bg_file_name;
    public String welcome_huo_dong_background_file_name;
    private int areaFlag = 1;// 1:中文；2:外文
    private int branchFlag = 1;
    WelcomeJsonData mWelcomeJsonData = null;


    public WelcomeJsonData(String json,Context con,boolean isForeign,int branchFlag){
        this.branchFlag = branchFlag;
        if (json != null){
            Gson gson = new Gson();
            String currentPacketName = con.getPackageName();
            mWelcomeJsonData = gson.fromJson(json, this.getClass());
            if (mWelcomeJsonData != null){
                copy();

                // The package prefix is swapped for the running package, e.g.
                // "com.talrolio.android.nil.Foo" becomes "<current package>.Foo". Both names must be
                // non-null when this flag is 1.
                if(replace_pkg_name == 1){
                    pkt_name = pkt_name.replace("com.talrolio.android.nil",currentPacketName);
                    class_name = class_name.replace("com.talrolio.android.nil",currentPacketName);
                }
                // The branch suffix goes on before the language suffix. For "a.png" with branch 3
                // in foreign mode the result is "a_3_en.png". Every ".png" in the string is
                // replaced, not just the last.
                if(image_url_append_flag == 1){
                    if(welcome_huo_dong_background != null)
                        welcome_huo_dong_background = welcome_huo_dong_background.replace(".png","_"+branchFlag+".png");
                    if(welcome_huo_dong_content_bg != null)
                        welcome_huo_dong_content_bg = welcome_huo_dong_content_bg.replace(".png","_"+branchFlag+".png");
                }
                if(isForeign){
                    areaFlag = 2;
                    if(welcome_huo_dong_background != null)
                        welcome_huo_dong_background = welcome_huo_dong_background.replace(".png","_en.png");
                    if(welcome_huo_dong_content_bg != null)
                        welcome_huo_dong_content_bg = welcome_huo_dong_content_bg.replace(".png","_en.png");
                }else{
                    areaFlag = 1;
                }
                // The file name is the text after the last "/". With no "/", lastIndexOf gives -1
                // and the whole string is kept.
                if(null != welcome_huo_dong_background && !"".equals(welcome_huo_dong_background)){
                    welcome_huo_dong_background_file_name = welcome_huo_dong_background.substring(welcome_huo_dong_background.lastIndexOf("/")+1);
                }
                if(null != welcome_huo_dong_content_bg && !"".equals(welcome_huo_dong_content_bg)){
                    welcome_huo_dong_content_bg_file_name = welcome_huo_dong_content_bg.substring(welcome_huo_dong_content_bg.lastIndexOf("/")+1);
                }
            }
        }
    }

    private void copy(){
        action_type = mWelcomeJsonData.action_type;
        pkt_name = mWelcomeJsonData.pkt_name;
        class_name = mWelcomeJsonData.class_name;
        replace_pkg_name = mWelcomeJsonData.replace_pkg_name;
        action_url = mWelcomeJsonData.action_url;
        action_branch = mWelcomeJsonData.action_branch;
        welcome_huo_dong_background = mWelcomeJsonData.welcome_huo_dong_background;
        welcome_huo_dong_content_bg = mWelcomeJsonData.welcome_huo_dong_content_bg;
        image_url_append_flag = mWelcomeJsonData.image_url_append_flag;
        action_area = mWelcomeJsonData.action_area;

    }
    /**
     * Bitmask test: every bit of areaFlag must be set in action_area, and likewise for the branch.
     * For example, action_area 3 enables both areas, while action_area 1 disables foreign (2).
     * With null JSON action_area stays 0, so the result is false.
     */
    public boolean isEnabled(){
        boolean enabled = false;
        if((areaFlag & action_area) == areaFlag &&(branchFlag & action_branch) == branchFlag){
            enabled = true;

        }
        return enabled;
    }


}
