package com.lanlevan.remux;

/**
 * The packet the native extractor read last: its sample flags and time stamp.
 */
public class PacketInfo {
    public int flags;
    public long timeStamp;
}
