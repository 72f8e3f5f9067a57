package com.talrolio.android.nil.sec.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.talrolio.android.nil.Global;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * params[0] is the remote URL and params[1] the expected SHA1. A cached file is reused only when
 * its hash matches. The local path is returned even if the download failed.
 */
public class NetMediaLoadAsyncTask extends AsyncTask<String, Void, String> {
    ImageView imageView;
    View view;
    OnNetMediaDownloadedListener onNetMediaDownloadedListener;
    int hashCode = 0;
    AdImageLoadListener adImageLoadListener = null;
    int adId;
    public NetMediaLoadAsyncTask(View view) {
        this.view = view;
    }
    /**
     * Only one target is set per task. onPostExecute checks imageView before view.
     */
    public NetMediaLoadAsyncTask(ImageView iamgeView) {
        this.imageView = iamgeView;
    }

    public void setAdId(int id){
        this.adId = id;
    }
    @Override
    protected String doInBackground(String... param) {
        String mediaPath = param[0];
        String localPath = GlobalUtils.getDownloadMediaPath(mediaPath,"");
        File file = new File(localPath);
        if(!file.exists()){
            download(mediaPath, localPath);
        }else{
            String hash = GlobalUtils.getHash(localPath,"SHA1");
            // A null hash also forces a new download.
            if(hash==null ||!hash.equals(param[1])){
                download(mediaPath, localPath);
            }
        }
        return localPath;
    }

    @Override
    protected void onPostExecute(String path) {
        Log.e("","onPostExecute--"+path);

        Bitmap bitmap = Global.getBitmap(path);
        if(imageView!=null){
            imageView.setImageBitmap(bitmap);
            imageView.setBackgroundResource(0);
        }else if(view!=null){
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            view.setBackgroundDrawable(bitmapDrawable);
        }
        if(onNetMediaDownloadedListener!=null){
            onNetMediaDownloadedListener.onDownload(path);
        }
        // Fires only after setAdId gave a positive id.
        if(adImageLoadListener!=null && adId>0){
            adImageLoadListener.onLoad(adId);
        }
    }

    public void setOnNetMediaDownloadedListener(OnNetMediaDownloadedListener netMediaDownloadedListener){
        this.onNetMediaDownloadedListener = netMediaDownloadedListener;
    }
    public interface OnNetMediaDownloadedListener{
        void onDownload(String localPath);
    }

    public void setAdImageLoadListener(AdImageLoadListener adImageLoadListener){
        this.adImageLoadListener = adImageLoadListener;
    }
    public interface AdImageLoadListener{
        void onLoad(int adId);
    }
    void download(String url, String localPath){
        // Data goes to the .tmp file and is renamed only after the whole stream is read, so the
        // local path never holds a partial download.
        String tmpPath = localPath+".tmp";
        File localFile = new File(localPath);
        try {
            InputStream inputStream = null;
            URL connectUrl = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) connectUrl.openConnection();
            //等待反馈完成
            inputStream = httpURLConnection.getInputStream();
            //实例化FileoutputStream以持有需要写入的文件的路径
            FileOutputStream fos = new FileOutputStream(tmpPath);
            // while循环每次存入byte[] buffer数组的大小
            int i = 0;
            try {
                //缓冲数组
                byte[] buffer = new byte[5000];
                // read returns -1 at the end of the stream, which ends the loop.
                while ((i = inputStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, i);
                }
                fos.flush();
                File tmpFile = new File(tmpPath);
                tmpFile.renameTo(localFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally{
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                httpURLConnection.disconnect();
            }
        } catch (Exception e) {
        }

    }
}
