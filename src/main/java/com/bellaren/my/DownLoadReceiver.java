/*
 * Adds coins when its broadcast arrives, taking the amount from the int extra "pont" and passing
 * it to Utils.AddCoins; a missing extra adds 0. The private helpers post a plain text notification
 * that opens MainGame.
 */
package com.bellaren.my;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownLoadReceiver extends BroadcastReceiver {
                                                            
      @Override
      public void onReceive(Context context, Intent intent) {
      try
      {
      // Exceptions from the coin update are printed and swallowed.
      int point = intent.getIntExtra("pont", 0);
      Utils.AddCoins(context, point);
      
      }
      catch(Exception ex)
      {
      ex.printStackTrace();
      }
      
      }
      
      
     private void SetAlarmDownLoadSuccess(Context context)
      {
      try{
      SetAlarm(context,"App installed. Now open it to get coins!");
      }
      catch(Exception e)
      {
      e.printStackTrace();
      }
      }
     private void SetAlarmAddGold(Context context)
      {
      try{
      SetAlarm(context,"You have got free coins! Check it now!");
      }
      catch(Exception e)
      {
      e.printStackTrace();
      }
      }
     /**
      * Uses notification id 10086, so each new message replaces the previous one; any error is
      * dropped silently.
      */
     private void SetAlarm(Context context,String txt)
     {
     try{
     PendingIntent mainintent = PendingIntent.getActivity(context, 0,
     new Intent(context, MainGame. class)
     . putExtra("OpenByAlarm", 1)
     . setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
     , PendingIntent.FLAG_CANCEL_CURRENT );
     Notification notification = new Notification.Builder( context)
     . setAutoCancel( true) . setContentText(txt)
     . setContentIntent(mainintent) .setWhen( System. currentTimeMillis())
     .build();
     NotificationManager manager = (NotificationManager) context
     . getSystemService(Context. NOTIFICATION_SERVICE);
     manager.notify(10086, notification);
     }
     catch(Exception ex)
     {
     }
    }
    
}
