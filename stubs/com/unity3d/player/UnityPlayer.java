// Stand-in for Unity's player, which is not rebuilt here: it prints each message the Android side
// sends the game and keeps them for tests to read.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = "Unity: " + gameObject + "." + method + "(" + message + ")";
        messages.add(line);
        System.out.println(line);
    }
}
