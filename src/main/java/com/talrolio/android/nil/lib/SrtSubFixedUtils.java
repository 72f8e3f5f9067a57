package com.talrolio.android.nil.lib;

import com.talrolio.android.nil.Global;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

public class SrtSubFixedUtils {

    /**
     * Rewrites the file only when the first line is non-empty and Global.parseInt reads it as
     * negative. That line becomes "0" and every line end becomes "\n". Otherwise the file is left
     * untouched.
     */
    public static void fixedSrtFile(String path) {
        StringBuilder sb = new StringBuilder();
        FileReader fReader = null;
        BufferedReader bReader = null;
        BufferedWriter bWriter = null;
        boolean isFixed = false;
        try {
            fReader = new FileReader(path);
            bReader = new BufferedReader(fReader);
            int index = 0;
            while (true) {
                String line = bReader.readLine();
                if (line == null) {
                    break;
                }
                if (index == 0 && !"".equals(line) && Global.parseInt(line) < 0) {
                    isFixed = true;
                    line = "0";
                }
                sb.append(line);
                sb.append("\n");
                index++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bReader.close();
                fReader.close();
            } catch (Exception e) {

            }
        }
        if (isFixed) {
            try {
                bWriter = new BufferedWriter(new FileWriter(path));
                bWriter.write(sb.toString());
            } catch (Exception e) {
            } finally {
                try {
                    if (bWriter != null) {
                        bWriter.close();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

}
