package com.talrolio.android.nil.sec.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.talrolio.android.nil.Global;

/**
 * Loads album art for the path in params[0]. The type picks which cache map is checked before
 * Global.getAlbumArt is called.
 */
public class AlbumArtUtils  extends AsyncTask<String, Void, Bitmap> {

    public static final int type_original = 1;
    public static final int type_rounded_corner = 2;
    String musicPath = null;
    ImageView imageView;
    int defaultId = 0;
    int type = type_original;
    public AlbumArtUtils(ImageView imageView,int type,int defaultId) {
        this.imageView = imageView;
        this.type = type;
        this.defaultId = defaultId;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        musicPath = params[0];

        if(type==type_original){
            Bitmap bitmap = Global.musicAlbumArtMap.get(musicPath);
            if(bitmap==null){
                bitmap = Global.getAlbumArt(musicPath);
            }
            return bitmap;
        }else if(type==type_rounded_corner){
            Bitmap bitmap = Global.roundedCornerimagesMap.get(musicPath);
            if(bitmap==null){
                bitmap = Global.getAlbumArt(musicPath);
            }
            return bitmap;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if(imageView!=null) {

            Object object = imageView.getTag();
            // The tag must still equal this task's path. A view rebound to another path since the
            // task started keeps its newer image.
            if (object != null && object.toString().equals(musicPath)) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(defaultId);
                }
            }
        }
    }
}
