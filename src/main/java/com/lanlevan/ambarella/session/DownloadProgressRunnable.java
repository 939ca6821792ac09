/*
 * Freezes one progress step of a download (name, bytes so far, total) and, when run, hands these
 * and a derived percent to the listener, so a report posted to another thread keeps the values it
 * had when it was made.
 */
package com.lanlevan.ambarella.session;

import com.lanlevan.ambarella.api.FileDownloadListener;

public final class DownloadProgressRunnable
  implements Runnable
{
  final SocketHandle handle;
  final FileDownloadListener listener;
  final String name;
  final long downloaded;
  final long total;

  public DownloadProgressRunnable(SocketHandle handle, FileDownloadListener listener, String name, long downloaded, long total)
  {
    this.handle = handle;
    this.listener = listener;
    this.name = name;
    this.downloaded = downloaded;
    this.total = total;
  }

  @Override
  public final void run()
  {
    // Percent is downloaded*100/total, truncated. 512 of 2048 gives 25. A total of 0 or below
    // gives -1.
    this.listener.onProgress(this.name, this.downloaded, this.total, (int)((this.total > 0L ? this.downloaded * 1.0D / this.total * 100.0D : -1.0D)));
  }
}
