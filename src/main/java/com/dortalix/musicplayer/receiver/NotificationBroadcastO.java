/*
 * Adds nothing; handles every broadcast exactly as NotificationBroadcast does.
 */
package com.dortalix.musicplayer.receiver;

public class NotificationBroadcastO extends NotificationBroadcast {
}
