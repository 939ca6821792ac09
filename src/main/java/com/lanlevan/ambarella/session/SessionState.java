/*
 * Pairs a session with its channel and a state starting at 0; constructing one resets the static
 * lastTid to -1.
 */
package com.lanlevan.ambarella.session;

import java.nio.channels.SocketChannel;

public final class SessionState
{
  static int lastTid;
  CameraSocketSession session;
  int state = 0;
  SocketChannel channel;

  SessionState(CameraSocketSession session, SocketChannel channel)
  {
    this.session = session;
    this.channel = channel;
    lastTid = -1;
  }
}
