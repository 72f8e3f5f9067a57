package com.talrolio.android.nil;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Feeds PCM from native code into an AudioTrack. It starts itself in the constructor and exits its
 * loop once interrupted.
 */
public class AudioThread extends Thread {
  
    private Activity  mParent;
    private AudioTrack        mAudio;
    private byte[]            mAudioBuffer;
    private ByteBuffer		mAudioBufferNative;
  
    public AudioThread(Activity parent) {
      mParent = parent;
      mAudio = null;
      mAudioBuffer = null;
      start();
    }
  
    public void run() {
      while (!isInterrupted()) {
        // Polls native setup every 200 ms until it returns {rate, channels (1 = mono), encoding (1
        // = 16-bit, else 8-bit), minimum buffer bytes}.
        if (mAudio == null) { //Wait for first buffer
          int[] params = nativeAudioSetup();
          if(params == null){
            try{
        	   sleep(200);
            }
            catch(InterruptedException e){
              interrupt();
            }
            continue;
          }
          int rate = params[0];
          int channels = params[1];
          if(channels == 1) channels = AudioFormat.CHANNEL_CONFIGURATION_MONO; 
          else channels = AudioFormat.CHANNEL_CONFIGURATION_STEREO;         
          int encoding = params[2];
          if(encoding == 1)	encoding = AudioFormat.ENCODING_PCM_16BIT;
          else encoding = AudioFormat.ENCODING_PCM_8BIT;

          int bufSize = AudioTrack.getMinBufferSize(rate, channels, encoding);
          
          // Eight times the platform minimum, raised to params[3] if that is larger. For example,
          // a 4096-byte minimum gives 32768.
          bufSize = bufSize*8;
          if(params[3] > bufSize) bufSize = params[3];
          
          mAudioBuffer = new byte[bufSize];
          // Native code fills this same array, so it must be registered before any data is written
          // to the AudioTrack.
          nativeAudioInit(mAudioBuffer);

          Log.v("player",String.format("new AudioTrack rate =%d,channels =%d,bufsize =%d",rate,channels,bufSize));
          mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, rate,channels, encoding, bufSize, AudioTrack.MODE_STREAM);
          mAudio.play();
        } else {
       	  // Returns the number of bytes ready in mAudioBuffer. Unlock is called even when len is
       	  // 0.
       	  int len = nativeAudioBufferLock();
       	  if (len > 0) {
              mAudio.write(mAudioBuffer, 0, len);
          }
       	  nativeAudioBufferUnlock();
        }
      }
  
      // The track is stopped and released only after the loop ends.
      if (mAudio != null) {
        mAudio.stop();
        mAudio.release();
        mAudio = null;
      }
    }
    
    private static native int nativeAudioBufferLock();
    private static native int nativeAudioBufferUnlock();
    private static native int[] nativeAudioSetup();
    private static native int nativeAudioInit(byte[] buffer);
}
