/*
 * Wraps a download-failure callback as a Runnable so it can be queued to another thread; run calls
 * the listener's onFailure with no arguments.
 */
package com.lanlevan.ambarella.session;

import com.lanlevan.ambarella.api.FileDownloadListener;

public final class DownloadFailureRunnable
  implements Runnable
{
  final SocketHandle handle;
  final FileDownloadListener listener;

  public DownloadFailureRunnable(SocketHandle handle, FileDownloadListener listener)
  {
    this.handle = handle;
    this.listener = listener;
  }

  @Override
  public final void run()
  {
    this.listener.onFailure();
  }
}
