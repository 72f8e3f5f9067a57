package com.talrolio.android.nil.lib;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.Subtitle.SubtitleItem;

import java.util.ArrayList;

public class LrcParseLib {

    /**
     * Unit array
     */
    SubtitleItem[] subtitleArray = null;

    public LrcParseLib() {

    }


    /**
     * Parse by content
     *
     * @param content
     */
    public SubtitleItem[] parseByContent(String content) {
        SubtitleItem currentItem = new SubtitleItem();
        ArrayList<SubtitleItem> itemList = new ArrayList<SubtitleItem>();
        //Parse and add into array
        int timeCount = 0;
        while (content != null) {
            int pos_1 = content.indexOf("[");
            int pos_2 = content.indexOf("]");
            String currentText;
            if (pos_1 == 0 && pos_2 > 0) {
                currentText = content.substring(pos_1 + 1, pos_2);
                if (currentText.toLowerCase().startsWith("ar:") || currentText.toLowerCase().startsWith("ti:") || currentText.toLowerCase().startsWith("al:") || currentText.toLowerCase().startsWith("by:") ||
                        currentText.toLowerCase().startsWith("offset:")) {

                } else {
                    long time = parseTime(currentText);
                    if (timeCount == 0) {
                        if (currentItem.beginTime == 0) {
                            currentItem.beginTime = time;
                        }
                        if (currentItem.titleIndex != 0) {
                            itemList.get(currentItem.titleIndex - 1).endTime = time;

                        }
                    } else {
                        currentItem.endTime = time;
                        itemList.add(currentItem);
                        currentItem = new SubtitleItem();
                        currentItem.titleIndex = itemList.size();
                        currentItem.beginTime = time;
                    }
                    timeCount++;
                }
                content = content.substring(pos_2 + 1);




            } else {
                timeCount = 0;
                if (pos_1 <= 0) {
                    currentText = content;
                } else {
                    currentText = content.substring(0, pos_1);
                    content = content.substring(pos_1);
                }
                currentItem.content = currentText;
                itemList.add(currentItem);
                currentItem = new SubtitleItem();
                currentItem.titleIndex = itemList.size();
                if (pos_1 <= 0) {
                    break;
                }
            }
        }

        subtitleArray = new SubtitleItem[itemList.size()];
        for (int i = 0; i < itemList.size(); i++) {
            subtitleArray[i] = itemList.get(i);
        }
        return subtitleArray;

    }

    private long parseTime(String content) {
        int min = 0;
        int sec = 0;
        int msec = 0;
        if (content.contains(":")) {
            int index1 = content.indexOf(":");
            min = Global.parseInt(content.substring(0, index1));
            String s = content.substring(index1 + 1);
            if (s.contains(".")) {
                int index2 = s.indexOf(".");
                sec = Global.parseInt(s.substring(0, index2));
                String frac = s.substring(index2 + 1);
                msec = Global.parseInt(frac);
                if (frac.length() == 2) {
                    msec *= 10;
                } else if (frac.length() == 1) {
                    msec *= 100;
                }

            } else {
                sec = Global.parseInt(s);
            }

        }
        return (min * 60 + sec) * 1000 + msec;
    }


    /**
     * Get subtitle array
     *
     * @return
     */
    SubtitleItem[] getSubtitleArray() {
        return subtitleArray;
    }


}
