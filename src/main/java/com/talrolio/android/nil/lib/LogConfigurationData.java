package com.talrolio.android.nil.lib;

import java.io.Serializable;
import java.util.Locale;

public class LogConfigurationData implements Serializable {
    //False:no upload; true:Upload
    public static boolean uploadLog = false;


    /**
     * Upload
     */
    public int uploadFlag = 0;
    /**
     * 3:no upload
     */
    public int countryFlag = 3;


    public LogConfigurationData() {

    }


    public boolean checkUpload(boolean isWifiEnabled) {
        if (uploadFlag != 1) {
            if (countryFlag != 3) {
                if (Locale.getDefault().getLanguage()
                        .contains("zh")) {
                    if (countryFlag != 1) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    if (countryFlag == 0) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
