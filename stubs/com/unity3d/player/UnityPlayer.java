// Stand-in for the Unity player (not available here): UnitySendMessage prints each message to standard
// output on a line of its own ("UnitySendMessage <gameObject>.<method> <message>", line breaks in the
// message written as \n).
package com.unity3d.player;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String method, String message) {
		String oneLine = message == null ? "null" : message.replace("\r", "\\r").replace("\n", "\\n");
		System.out.println("UnitySendMessage " + gameObject + "." + method + " " + oneLine);
	}
}
