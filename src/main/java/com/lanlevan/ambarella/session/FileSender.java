/*
 * Streams a local file over a SocketChannel in 4096-byte chunks on whatever thread runs a
 * FileSendTask. Progress goes to the listener through the main-thread Handler, while success or
 * failure is reported at the end. The stopped flag lets another thread cut the loop short, and
 * idle stays false while a task runs. Success is reported only when the bytes written equal the
 * length first read from available().
 */
package com.lanlevan.ambarella.session;

import android.os.Handler;
import android.os.Looper;

import com.lanlevan.ambarella.api.FileSendListener;
import com.lanlevan.ambarella.util.SdkLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FileSender
{
  Handler mainHandler = new Handler(Looper.getMainLooper());
  SocketChannel channel;
  /**
   * Checked before each chunk is written; setting it true ends the loop, and the partial total
   * then usually fails the final length check.
   */
  AtomicBoolean stopped = new AtomicBoolean(false);
  boolean idle = true;

  public FileSender(SocketChannel channel)
  {
    this.channel = channel;
  }

  public final class FileSendTask
    implements Runnable
  {
    private String path;
    FileSendListener listener;

    public FileSendTask(String path, FileSendListener listener)
    {
      this.path = path;
      this.listener = listener;
    }

    @Override
    public final void run()
    {
      FileSender.this.idle = false;
      FileInputStream fileInputStream = null;
      try
      {
        fileInputStream = new FileInputStream(this.path);
        // available() is taken as the total length for both the progress percentage and the final
        // check; an empty file skips the loop and reports success because 0 equals 0.
        int fileLen = fileInputStream.available();
        SdkLog.logInfo("固件长度 :" + fileLen);
        int send = 0;
        byte[] buffer = new byte[4096];
        int temp;
        int i = 0;
        while ((temp = fileInputStream.read(buffer)) != -1)
        {
          if (FileSender.this.stopped.get())
            break;
          ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
          ((Buffer) byteBuffer).limit(temp);
          // If the channel writes fewer bytes than the limit, only the returned count is added to
          // send, so a short write shows up as a length mismatch at the end.
          int bytesWritten = FileSender.this.channel.write(byteBuffer);
          ((Buffer) byteBuffer).clear();
          send += bytesWritten;
          // Progress is posted on chunks 0, 100, 200 and so on; e.g. after 101 chunks of a
          // 1,000,000-byte file, sent is 413696 and the listener gets 41.
          if(i%100==0) {
            // Copies the running total into an effectively final local so the posted Runnable sees
            // the value at post time.
            int sent = send;
            FileSender.this.mainHandler.post(new Runnable() {
              @Override
              public void run() {
                FileSendListener fileSendListener = FileSendTask.this.listener;
                final double v = sent * 100.0 / (double) fileLen;
                fileSendListener.onProgress((int) v);
              }
            });
          }
          // A 2 ms pause after each chunk paces the transfer; an interrupt is only printed and the
          // loop carries on.
          try {
            Thread.sleep(2);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          i++;
        }
        // onSuccess and onFailed run on the sending thread, not through mainHandler as progress
        // does.
        if (send == fileLen) {
          SdkLog.logInfo("固件长度匹配");
          this.listener.onSuccess();
        }else{
          SdkLog.logInfo("固件长度不匹配, 文件长度:" + fileLen + ",写入长度:" +send);
          this.listener.onFailed();
        }
      }
      catch (FileNotFoundException e)
      {
        SdkLog.logInfo("文件没有找到异常");
        e.printStackTrace();
        this.listener.onFailed();
      }
      catch (IOException e)
      {
        SdkLog.logInfo("上传固件IO异常");
        e.printStackTrace();
        this.listener.onFailed();
      }
      finally
      {
        try
        {
          if (fileInputStream != null)
            fileInputStream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        // Reset in finally so idle returns to true whether the send succeeded, failed or threw.
        FileSender.this.idle = true;
        SdkLog.logInfo("waitSendThread notify");
      }
    }
  }
}
