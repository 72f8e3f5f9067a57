package com.talrolio.android.nil;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Uses the older int-based SensorListener API and keeps the latest acceleration vector for callers
 * to poll.
 */
class AccelerometerReader implements SensorListener
{
   // Time in msec of the last accepted update
   // of the accelerometer values.
   private long   timekeeper;

   // Values of the accelerometer updated
   // during onSensorChanged.
   private float[] v  = new float[3];

   // Obtain a reference to the system SensorManager
   // and register for sensor updates.
   public AccelerometerReader(Activity context)
   {
      SensorManager sma = (SensorManager)
         context.getSystemService(Context.SENSOR_SERVICE);

      // Register with the accelerometer if
      // it is there.
      if( sma != null )
      {
         // Setting the timer here drops updates that arrive in the first 20 ms after registering.
         timekeeper = SystemClock.uptimeMillis();

         // Start the accelerometer and orientation sensors
         int mask = 0;
         // Orientation updates are delivered too, but only accelerometer values are stored.
         mask |= SensorManager.SENSOR_ORIENTATION;
         mask |= SensorManager.SENSOR_ACCELEROMETER;

         sma.registerListener( this
                             , mask
                             , SensorManager.SENSOR_DELAY_GAME);
      }
   }

   // Receives sensor updates from the system and
   // stores the accelerometer values at most every 20 msec.
   @Override
   public synchronized void onSensorChanged( int sensor, float[] values ){
      // Time keeper. Other sensors are ignored; if we have
      // not waited long enough, then just return.
      if(sensor != SensorManager.SENSOR_ACCELEROMETER || SystemClock.uptimeMillis() < timekeeper+20){
         return;
      }

      // Only accelerometer updates reach here and reset the timer.
      timekeeper = SystemClock.uptimeMillis();
      if(sensor == SensorManager.SENSOR_ACCELEROMETER ){
         // A shorter array leaves the remaining axes at their previous values.
         if(values.length >= 1)
            v[0] = values[0];
         if(values.length >= 2)
            v[1] = values[1];
         if(values.length >= 3)
            v[2] = values[2];
      }

   }

   // Not used.
   @Override
   public synchronized void onAccuracyChanged( int sensor, int accuracy )
   {
   }

   // Returns the list of vector coordinates of
   // the acceleration. If nothing has been
   // received from onSensorChanged, [0,0,0] is
   // returned.
   public synchronized float[] readAccelerometer()
   {
      // Returns a copy, so callers cannot change the stored vector.
      float[] ret = new float[3];
      ret[0] = v[0];
      ret[1] = v[1];
      ret[2] = v[2];
      return ret;
   }
}
