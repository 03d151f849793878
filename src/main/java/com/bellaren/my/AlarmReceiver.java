/*
 * Posts a reminder notification when an alarm broadcast arrives, then schedules the next alarm
 * through AlarmLogic. The title is the app label, the text is whatever was stored under "Push" in
 * the "lock" preferences, and the icons are looked up by resource name. Tapping it opens MainGame
 * with the OpenByAlarm extra set to 1.
 */
package com.bellaren.my;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

public class  AlarmReceiver extends BroadcastReceiver
{
    String PushText;
    
    /**
     * Reads the label resource of the app's own package; returns an empty string if the lookup
     * throws.
     */
    private String GetAppName(Context context)
    {
        try
        {
            PackageManager pm = context.getPackageManager();
            PackageInfo packinfo = pm.getPackageInfo(context.getPackageName(), 0);
            int stringId = packinfo.applicationInfo.labelRes;
            return context.getResources().getString(stringId);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * Returns null when the package or its icon cannot be loaded.
     */
    private Drawable GetIcon(Context context)
    {
        try
        {
            PackageManager mPackageManager = context.getPackageManager();
          
           return mPackageManager . getApplicationIcon(
                          mPackageManager.getPackageInfo( context.getPackageName(),0).applicationInfo );
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    @Override
    public void onReceive(Context context, Intent intent)
    {
        System.out.println("激活唤醒");
               try
               {
                   //MainGame需要在Android manifest文件里注册
               PendingIntent mainintent = PendingIntent.getActivity(context, 0,
                        new Intent(context, MainGame.class)
                        .putExtra("OpenByAlarm", 1)
                         .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                         ,PendingIntent.FLAG_CANCEL_CURRENT );
               Resources res = context.getResources();
               // getIdentifier returns 0 when no drawable has that name.
               int bigIcon = res.getIdentifier("app_icon", "drawable",
                        context.getPackageName());Bitmap largeIcon=BitmapFactory.decodeResource(res,bigIcon);
               int smallIcon = res. getIdentifier("app_small_icon", "drawable",
                        context.getPackageName());
               System.out.println("激活唤醒111");
               SharedPreferences readFile = context.getSharedPreferences("lock",
                      Context.MODE_PRIVATE);
              // Falls back to empty text when nothing has been stored under the key.
              String str_text = readFile. getString("Push", "");
               System.out.println("重新接受消息"+str_text);
               System.out.println("激活唤醒222");
               Notification notification = new Notification.Builder( context)
              . setAutoCancel( true)
              . setContentTitle(GetAppName(context))
              . setContentText(str_text)
              . setContentIntent(mainintent) .setLargeIcon(largeIcon) .setSmallIcon(smallIcon)
              . setWhen( System. currentTimeMillis())
              .build();
           System.out.println("激活唤醒"+GetAppName(context)+"|"+str_text+"|"+bigIcon);
               NotificationManager manager = (NotificationManager) context
                     . getSystemService(Context. NOTIFICATION_SERVICE);
               // A fixed id replaces any earlier alarm notification instead of stacking;
               // DownLoadReceiver uses a different id, so the two do not overwrite each other.
               manager.notify(10087, notification);
               System.out.println("发送唤醒");
               // 重新设置开关
            
               AlarmLogic logic = new AlarmLogic();
               // Re-arms the alarm after each delivery so the reminder repeats; an exception
               // earlier in the block skips this step.
               logic. SetAlarm(context, 19,0,0 );
        }
               catch(Exception ex)
               {
            ex.printStackTrace();
        }
     }
    
}
