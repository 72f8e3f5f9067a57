package com.talrolio.android.nil.lib;

import java.io.Serializable;

/**
 * Recommend app information
 */
public class MoboAppRecommendData implements Serializable {
    /**
     * Title
     */
    public String title = "";

    /**
     * message
     */
    public String message = "";
    /**
     * Image's url of content
     */
    public String contentImageUrl = "";
    /**
     * Image's url of close button
     */
    public String closeImageUrl = "";
    /**
     * Image's url of visit button
     */
    public String visitImageUrl = "";

    /**
     * Visit url
     */
    public String visitUrl = "";

    /**
     * Close text
     */
    public String closeText = "";

    /**
     * Visit text
     */
    public String visitText = "";

    /**
     * Version
     */
    public int version = 0;

    /**
     * Visible or not
     */
    public int visible = 0;


    public MoboAppRecommendData() {

    }

}
