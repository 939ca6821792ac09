/*
 * Holds one finished download's file and, when run, gives the listener that file's name, so the
 * finish report can be posted to another thread after the transfer has ended.
 */
package com.lanlevan.ambarella.session;

import com.lanlevan.ambarella.api.FileDownloadListener;

import java.io.File;

public final class DownloadFinishRunnable
  implements Runnable
{
  final SocketHandle handle;
  final FileDownloadListener listener;
  final File file;

  public DownloadFinishRunnable(SocketHandle handle, FileDownloadListener listener, File file)
  {
    this.handle = handle;
    this.listener = listener;
    this.file = file;
  }

  @Override
  public final void run()
  {
    // Passes only the file's name, not its path.
    this.listener.onFinish(this.file.getName());
  }
}
