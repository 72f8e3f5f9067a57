package com.talrolio.android.nil.lib.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.subtitle.HttpPost;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.ScreenShotBean;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Uploads a screenshot's info, then, from the server reply, downloads the exchanged image and
 * uploads the local file. Results reach the listener.
 */
public class ScreenShotLoadThreadLib extends AsyncTask<String, Integer, String> {

    String savePath;
    ArrayList<ScreenShotBean> mScreenShotDataList = new ArrayList<ScreenShotBean>();
    ScreenShotBean mScreenShotData;
    ScreenShotBean mExChangeScreenShotData;
    Context mContext;
    Gson jsonPraser;
    ImageLoader imageLoader = null;

    boolean isUpLoad;
    ScreenShotLoadThreadLibListener mScreenShotLoadThreadLibListener = null;

    public ScreenShotLoadThreadLib(Context mContext, boolean isUpLoad) {
        this.mContext = mContext;
        this.isUpLoad = isUpLoad;
        // ImageLoader is a shared singleton, so the configuration applies to every user of it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    }

    public void setData(ScreenShotBean mScreenShotData) {
        this.mScreenShotData = mScreenShotData;
        // Must be called before execute: doInBackground and the upload read this bean and its
        // savePath.
        this.savePath = mScreenShotData.savePath;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            new HttpPost();

            // Only upload mode does any work. Every exception here is swallowed, and the result is
            // always null.
            if (isUpLoad) {
                this.addPictureToServer(mContext, mScreenShotData);
            }
        } catch (Exception e) {
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    public ScreenShotBean addPictureToServer(Context mContext, ScreenShotBean bean) {
        MoboNetUtil.postScreenShot(
                mContext,
                Global.AddScreenShotInfoToServerUrl,
                bean,
                new SimpleNetAsyncTask.SimpleNetListener() {

                    @Override
                    public void onPre() {
                    }

                    @Override
                    public void onProgressUpdate(float progress) {
                    }

                    @Override
                    public void onFinish(String rst) {
                        Gson mGson = new Gson();
                        try {
                            mExChangeScreenShotData = mGson.fromJson(rst, ScreenShotBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mExChangeScreenShotData = null;
                            mScreenShotLoadThreadLibListener.onFaile();
                        }

                        // If parsing throws, the field is cleared and the listener gets onFaile. A
                        // non-null reply starts the download and the upload on separate threads
                        // with no ordering between them.
                        if (mExChangeScreenShotData != null) {
                            new Thread() {
                                public void run() {
                                }

                                ;
                            }.start();

                            ScreenShotLoadThreadLib.DownRunnable downRunnable = new ScreenShotLoadThreadLib.DownRunnable();
                            Thread downThread = new Thread(downRunnable, "");
                            downThread.start();


                            ScreenShotLoadThreadLib.SyncRunnable syncRunnable = new ScreenShotLoadThreadLib.SyncRunnable();
                            Thread syncThread = new Thread(syncRunnable, "");
                            syncThread.start();
                        }
                    }

                });
        return mExChangeScreenShotData;
    }

    class DownRunnable implements Runnable {
        public void run() {
            // The lock is held only while the inner thread is started, not while it runs.
            synchronized (this) {
                new Thread() {
                    public void run() {
                        // With no image_url, nothing is downloaded and the listener gets no
                        // callback at all.
                        if (mExChangeScreenShotData.image_url != null && !mExChangeScreenShotData.image_url.equals(""))
                            downLoadFiles1(mExChangeScreenShotData.image_url, savePath, mExChangeScreenShotData.file_name);

                    }

                    ;
                }.start();
            }
        }
    }

    class SyncRunnable implements Runnable {
        public void run() {
            synchronized (this) {
                new Thread() {
                    public void run() {
                        // Uploads the file at the path from the bean given to setData, not the
                        // exchanged one.
                        uploadFile(mContext, mExChangeScreenShotData, mScreenShotData.savePath);
                    }

                    ;
                }.start();
            }
        }
    }

    public String uploadFile(Context mContext, ScreenShotBean bean, String pathAuto) {
        final File fileOld = new File(pathAuto);
        // The upload name comes from the server-side id, so it is checked to keep the rename
        // inside the screenshot's own directory.
        final String fileName = bean.current_id + ".png";
        if (!isPlainFileName(fileName)) {
            return "";
        }
        // Keeps the trailing slash: "/sdcard/shots/a.png" gives "/sdcard/shots/". With no slash,
        // lastIndexOf is -1, so the prefix is "" and the new name is relative.
        String savePath = pathAuto.substring(0, pathAuto.lastIndexOf("/") + 1);
        String newPath = savePath + fileName;
        final File file = new File(newPath);
        // If the rename does not happen, opening the new path below throws FileNotFoundException,
        // which the catch block only logs.
        fileOld.renameTo(file);
        FileInputStream fileInputStream = null;
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        try {
            fileInputStream = new FileInputStream(file);
            URL url = new URL(Global.UploadScreenShotToServerUrl);
            conn = (HttpURLConnection) url.openConnection();
            // 设置允许输出
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // 设置请求头Content-Type
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("ENCTYPE", "multipart/form-data");
            // The boundary "*****" must match the literal written at the start and end of the
            // body.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
            conn.setRequestProperty("uploaded_file", fileName);
            dos = new DataOutputStream(conn.getOutputStream());
            dos.writeBytes("--" + "*****" + "\r\n");
            dos.writeBytes("Content-Disposition: form-data; " + "name=\"uploaded_file\";filename="
                    + fileName + "\r\n");
            dos.writeBytes("\r\n");
            // 每次最多写入1MB
            int maxBufferSize = 1024 * 1024;
            // Chunk size comes from available() and is capped at 1 MB, so a 3 MB file goes out as
            // three 1 MB writes. If available() is 0, the read asks for 0 bytes, returns 0, and
            // the part is sent empty.
            int bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
            byte[] buffer = new byte[bufferSize];
            int length = -1;
            // 从文件读取数据至缓冲区

            length = fileInputStream.read(buffer, 0, bufferSize);
            while (length > 0) {
                // 将资料写入DataOutputStream中
                dos.write(buffer, 0, bufferSize);
                bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
                length = fileInputStream.read(buffer, 0, bufferSize);
            }
            dos.writeBytes("\r\n");
            dos.writeBytes("--" + "*****" + "--" + "\r\n");
            fileInputStream.close();
            dos.flush();
            dos.close();
            // 读取返回数据
            DataInputStream dis = new DataInputStream(conn.getInputStream());
            StringBuffer sb = new StringBuffer();
            int ch;
            while ((ch = dis.read()) != -1) {
                sb.append((char) ch);
            }
            dis.close();
            // The reply is read byte by byte, with each byte cast to a char, and must be exactly
            // "success". Then the renamed file is deleted; otherwise it is renamed back to its
            // original path.
            if (sb.toString().equals("success")) {
                if (file.exists()) {
                    file.delete();
                }
            } else {
                file.renameTo(fileOld);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (dos != null) {
                    dos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return "";
    }

    public void downLoadFiles1(String urlStr, String pathAuto, final String fileName) {
        // Every path calls the listener without a null check, so
        // setScreenShotLoadThreadLibListener must be called first.
        if (!isPlainFileName(fileName)) {
            mScreenShotLoadThreadLibListener.onFaile();
            return;
        }

        String savePath;
        // Drops the last segment: "/sdcard/shots/a.png" gives "/sdcard/shots". With no slash,
        // pathAuto itself is used as the folder. A null pathAuto makes new File throw
        // NullPointerException.
        if (pathAuto != null && pathAuto.contains("/")) {
            savePath = pathAuto.substring(0, pathAuto.lastIndexOf("/"));
        } else {
            savePath = pathAuto;
        }
        File fileFolder = new File(savePath);
        // mkdir creates only the last level, so the parent must already exist.
        if (!fileFolder.exists())
            fileFolder.mkdir();
        final String path = savePath + "/" + fileName;

        imageLoader.loadImage(urlStr, new ImageLoadingListener() {

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                mScreenShotLoadThreadLibListener.onFaile();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (bitmap != null) {

                    // The image is written as JPEG at quality 80 under the server-given name, and
                    // savePath is updated only after that.
                    saveFile(bitmap, path);
                    if (!new File(path).exists()) {
                        mScreenShotLoadThreadLibListener.onFaile();
                        return;
                    }
                    mExChangeScreenShotData.savePath = path;
                    // 回调通知
                    mScreenShotLoadThreadLibListener.onExChangeSuccess(mExChangeScreenShotData);
                } else {
                    mScreenShotLoadThreadLibListener.onFaile();
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mScreenShotLoadThreadLibListener.onFaile();
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }
        });
    }

    /**
     * Returns the saved path, or "" when the name check or the HTTP status fails.
     */
    public String downLoadFiles(String urlStr, String pathAuto, String fileName) {
        if (!isPlainFileName(fileName)) {
            mScreenShotLoadThreadLibListener.onFaile();
            return "";
        }
        String savePath;
        if (pathAuto != null && pathAuto.contains("/")) {
            savePath = pathAuto.substring(0, pathAuto.lastIndexOf("/"));
        } else {
            savePath = pathAuto;
        }
        File fileFolder = new File(savePath);
        if (!fileFolder.exists())
            fileFolder.mkdir();

        URL url;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        String resultPath = "";
        try {
            url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Connection", "Close");
            // Connect and read each give up after 5 seconds.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.connect(); // 打开连接
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
            } else {
                mScreenShotLoadThreadLibListener.onFaile();
                return resultPath;
            }
            resultPath = savePath + "/" + fileName;
            File saveFile = new File(resultPath);
            fileOutputStream = new FileOutputStream(saveFile);
            int n = 0;
            byte[] buffer = new byte[1024];
            while ((n = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, n);
            }
            // Success is reported only after the whole body is copied. A later failure while
            // closing the streams still calls onFaile, so both callbacks can fire.
            mExChangeScreenShotData.savePath = resultPath;
            // 回调通知
            mScreenShotLoadThreadLibListener.onExChangeSuccess(mExChangeScreenShotData);
        } catch (MalformedURLException e) {
            mScreenShotLoadThreadLibListener.onFaile();
            e.printStackTrace();
        } catch (IOException e) {
            mScreenShotLoadThreadLibListener.onFaile();
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                mScreenShotLoadThreadLibListener.onFaile();
                e.printStackTrace();
            }
        }
        return resultPath;
    }

    public void saveFile(Bitmap bm, String path) {
        File myCaptureFile = new File(path);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(
                    new FileOutputStream(myCaptureFile));
            if (!bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)) {
                throw new IOException("compress failed");
            }
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
            myCaptureFile.delete();
        }

    }

    /**
     * Accepts only a single path segment: null, "", "." and ".." fail, and so does any name that
     * File.getName() would shorten, e.g. "a/b.png" becomes "b.png" and is rejected.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && name.length() > 0
                && !name.equals(".") && !name.equals("..")
                && name.equals(new File(name).getName());
    }

    public void setScreenShotLoadThreadLibListener(
            ScreenShotLoadThreadLibListener mScreenShotLoadThreadLibListener) {
        this.mScreenShotLoadThreadLibListener = mScreenShotLoadThreadLibListener;

    }

    public interface ScreenShotLoadThreadLibListener {
        public void onExChangeSuccess(ScreenShotBean exChangeScreenShotData);

        public void onFaile();
    }

}
