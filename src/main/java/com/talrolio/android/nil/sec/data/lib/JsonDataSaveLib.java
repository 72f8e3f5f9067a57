package com.talrolio.android.nil.sec.data.lib;

import android.content.Context;

import com.talrolio.android.recommend.lib.DataSaveLib;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;

/** Gson (de)serialize 序列化与反序列化 **/

public class JsonDataSaveLib extends DataSaveLib {

    public JsonDataSaveLib(Context context, String savePath,String saveFileName) {
        super(context, savePath,saveFileName);
    }

    /**
     * Makes up to three serialization attempts. If all of them throw, the method returns before
     * opening the file, so the existing saved data stays.
     */
    public void saveData(Object data,Class typeOfSrc) {
        Gson gson = new Gson();
        String s = "";
        try {
            s = gson.toJson(data,typeOfSrc);
        } catch (Exception e) {
            try {
                s = gson.toJson(data,typeOfSrc);
            } catch (Exception e1) {
                try {
                    s = gson.toJson(data,typeOfSrc);
                } catch (Exception e2) {
                    return;
                }
            }
        }

        File file = new File(saveFilePath);
        File tmpFile = new File(saveFilePath + ".tmp");
        boolean written = false;
        FileOutputStream outstream = null;
        OutputStreamWriter outstreamwriter = null;
        BufferedWriter writer = null;
        try {
            // The text goes to a temporary file first and replaces the saved file only after a
            // complete write, so a failed write leaves the existing saved data in place.
            outstream = new FileOutputStream(tmpFile);
            outstreamwriter = new OutputStreamWriter(outstream);
            writer = new BufferedWriter(outstreamwriter);
            writer.write(s);
            // Flushed here because the finally block closes the underlying stream before the
            // writer. Buffered text that was not flushed would never reach the file.
            writer.flush();
            outstream.getFD().sync();
            written = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outstream != null)
                    outstream.close();
                if (outstreamwriter != null)
                    outstreamwriter.close();
                if (writer != null)
                    writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (written) {
            tmpFile.renameTo(file);
        } else {
            tmpFile.delete();
        }
    }

    /**
     * Reads only the first line, which holds the whole document because default Gson output has no
     * line breaks. Returns null when the file is missing, empty or fails to parse.
     */
    public Object getData(Type typeOfT) {
        File file = new File(saveFilePath);
        FileInputStream instream = null;
        InputStreamReader inputreader = null;
        BufferedReader buffreader = null;
        Object result = null;
        try {
            instream = new FileInputStream(file);
            inputreader = new InputStreamReader(instream);
            buffreader = new BufferedReader(inputreader);
            String s = buffreader.readLine();
            Gson gson = new Gson();
            result = gson.fromJson(s, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (instream != null)
                    instream.close();
                if (inputreader != null)
                    inputreader.close();
                if (buffreader != null)
                    buffreader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
