package com.welsaza.app.lcd;

/**
 * Static send counters and the next delay, shared by LCD, SendTask and ResetClickListener.
 */
public class SendStatus {
	static String timestamp;
	static int failCount;
	static int sentCount = 0;
    static int delay = 1024;
}
