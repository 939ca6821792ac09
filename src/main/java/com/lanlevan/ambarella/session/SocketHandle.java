/*
 * Pairs a session with its SocketChannel and exposes a Handler bound to the main looper for
 * posting work to the main thread.
 */
package com.lanlevan.ambarella.session;

import android.os.Handler;
import android.os.Looper;

import java.nio.channels.SocketChannel;

public final class SocketHandle
{
  public SocketChannel channel;
  private CameraSocketSession session;
  public Handler handler = new Handler(Looper.getMainLooper());

  SocketHandle(CameraSocketSession session, SocketChannel channel)
  {
    this.session = session;
    this.channel = channel;
  }
}
