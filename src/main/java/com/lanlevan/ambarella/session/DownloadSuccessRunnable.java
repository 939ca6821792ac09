/*
 * Wraps a download-success callback as a Runnable so it can be queued to another thread; run
 * passes the stored File to the listener's onSuccess, and the handle is only held.
 */
package com.lanlevan.ambarella.session;

import com.lanlevan.ambarella.api.FileDownloadListener;

import java.io.File;

public final class DownloadSuccessRunnable
  implements Runnable
{
  final SocketHandle handle;
  final FileDownloadListener listener;
  final File file;

  public DownloadSuccessRunnable(SocketHandle handle, FileDownloadListener listener, File file)
  {
    this.handle = handle;
    this.listener = listener;
    this.file = file;
  }

  @Override
  public final void run()
  {
    this.listener.onSuccess(this.file);
  }
}
