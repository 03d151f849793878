/*
 * Static helpers for the game: sending messages to the Unity object named in ConstValue, quitting
 * the app, and adding to the coin count kept in the "lock" preferences.
 */
package com.bellaren.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import com.unity3d.player.UnityPlayer;

public class Utils {

    public static void CallUnity(String method, String message) {
        UnityPlayer.UnitySendMessage(ConstValue.UNITY_GAME_OBJECT, method, message);
    }

    public static void QuitApp() {
        if (MainGame.GetInstance() != null) {
            MainGame.GetInstance().finish();
        }
        // finish only queues the activity's end; the process is killed at once, so onDestroy may
        // never run.
        Process.killProcess(Process.myPid());
    }

    // 下载奖励的金币
    public static void AddCoins(Context context, int coins) {
        SharedPreferences prefs = context.getSharedPreferences("lock", Context.MODE_PRIVATE);
        // Adds to the stored count starting from 0; a negative coins value subtracts.
        prefs.edit().putInt("Coins", prefs.getInt("Coins", 0) + coins).apply();
    }
}
