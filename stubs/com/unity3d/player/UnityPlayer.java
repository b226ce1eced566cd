package com.unity3d.player;

/**
 * Stand-in for the Unity engine's UnityPlayer, which is not to be had here: it prints each message
 * that the plug-in sends to the game as one line on standard output.
 */
public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println(gameObject + "." + methodName + " " + message);
    }
}
