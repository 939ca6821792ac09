/*
 * Runs a background thread, started by the constructor, that reads JSON messages from the camera
 * channel and routes them to the session. Each round gathers bytes until they parse as one
 * complete JSON value, and it drops the round if more than one msg_id appears. Notifications go to
 * dispatchNotification, a start-session reply stores the session token, and a reply whose msg_id
 * matches the session's lastMsgId is handed to the thread waiting on responseHolder. End of stream
 * or an IO error stops the loop, and an IO error also wakes the waiter with a null result.
 */
package com.lanlevan.ambarella.session;

import android.os.Process;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.type.MsgId;
import com.lanlevan.ambarella.util.JsonParser;
import com.lanlevan.ambarella.util.RegexCounter;
import com.lanlevan.ambarella.util.SdkLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class SocketReader
{
  /**
   * Static, so it is shared by every reader; it holds the reader thread's id once a start-session
   * reply carrying param arrives, and each constructor resets it to -1.
   */
  static int receiveTid;
  AtomicBoolean stopped = new AtomicBoolean(false);
  boolean idle = true;
  /**
   * msg_id of the last message other than a holder query; it is compared with the session's
   * lastMsgId to decide whether a reply goes to the waiter.
   */
  int lastMsgId = -1;
  CameraSocketSession session;
  public SocketChannel channel;
  JsonParser parser;
  private Thread worker;

  SocketReader(CameraSocketSession session, SocketChannel channel)
  {
    this.session = session;
    this.channel = channel;
    this.parser = new JsonParser();
    this.worker = new Thread(new ReadTask());
    this.worker.start();
    receiveTid = -1;
  }

  private final class ReadTask
    implements Runnable
  {
    /**
     * 1024 bytes per read; a longer message arrives over several reads, which are joined in os.
     */
    private ByteBuffer readBuffer = ByteBuffer.allocate(1024);

    private ReadTask()
    {
    }

    @Override
    public final void run()
    {
      SocketReader.this.idle = false;
      while (!SocketReader.this.stopped.get())
      {
        String recvData = null;
        // A fresh stream per round, so bytes from a dropped round are not carried into the next
        // one.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try
        {
          // false when the data holds more than one message; such data is dropped
          boolean singleMessage = true;
          int read;
          while ((read = SocketReader.this.channel.read(this.readBuffer)) != -1)
          {
            ((Buffer) this.readBuffer).rewind();
            byte[] arr = new byte[read];
            this.readBuffer.get(arr);
            os.write(arr);
            ((Buffer) this.readBuffer).clear();
            // The whole accumulated buffer is decoded again after every read with the default
            // charset, so a multi-byte character split across reads only comes out whole on a
            // later pass.
            recvData = new String(os.toByteArray());
            SdkLog.logInfo("recv_before:" + recvData);
            // Two or more msg_id occurrences mean several messages arrived together; the round is
            // abandoned and nothing from it is dispatched or signalled.
            if (RegexCounter.countMatches(recvData, "msg_id") > 1)
            {
              singleMessage = false;
              break;
            }
            // stop reading once the received data parses as complete JSON
            JsonParser parser = SocketReader.this.parser;
            String trimmed = recvData.trim();
            boolean valid;
            // Blank data counts as complete, so reading stops and the later JSONObject parse
            // throws a JSONException, which is only printed.
            if (!"".equals(trimmed))
            {
              parser.iterator = new StringCharacterIterator(trimmed);
              parser.current = parser.iterator.first();
              parser.column = 1;
              // A partial object such as {"msg_id":7 fails parseValue; the loop ends only when
              // valid is true, so the result of JsonParser.error decides whether reading goes on.
              if (!parser.parseValue())
              {
                valid = JsonParser.error("value", 1);
              }
              else
              {
                parser.skipWhitespace();
                if (parser.current != CharacterIterator.DONE)
                  valid = JsonParser.error("end", parser.column);
                else
                  valid = true;
              }
            }
            else
            {
              valid = true;
            }
            if (valid)
              break;
          }
          // End of stream: the camera closed the connection, so no further round is read.
          if (read == -1)
            SocketReader.this.stopped.set(true);
          // The label lets the holder-query case and the parsed path jump past the null-result
          // notify below.
          handle:
          if (recvData != null && singleMessage)
          {
            SdkLog.logInfo("recv:" + recvData);
            SocketReader reader = SocketReader.this;
            if (recvData != null) {
              try {
                JSONObject object = new JSONObject(recvData);
                int msgId = object.getInt("msg_id");
                // Because holder queries leave lastMsgId unchanged, one arriving between a request
                // and its reply does not replace the id that the reply is matched against.
                if (MsgId.QUERY_SESSION_HOLDER.msgId != msgId)//session holder 回调id不用设置
                  reader.lastMsgId = msgId;
                MsgId msgIdValue;
                // When valueOf returns null the switch is skipped, but the reply match below still
                // runs.
                if((msgIdValue = MsgId.valueOf(msgId)) != null) {
                  switch (msgIdValue) {
                    case SYSTEM_NOTIFICATION:
                      String type = object.getString("type");
                      // param and server are optional and are passed as null when absent.
                      String param = object.has("param") ? object.getString("param") : null;
                      String server = object.has("server") ? object.getString("server") : null;
                      reader.session.dispatchNotification(type, param, server);
                      break;
                    case SESSION_START_SESSION:
                      // Only a start reply carrying param counts: it records this thread's id in
                      // receiveTid and stores param as the session token.
                      if (object.has("param")) {
                        SdkLog.logInfo("Set recevie thread id");
                        SocketReader.receiveTid = Process.myTid();
                        int sessionId = object.getInt("param");
                        reader.session.sessionToken.set(sessionId);
                      }
                      break;
                    //session holder
                    case QUERY_SESSION_HOLDER:
                      // A holder query is answered only when a session token is set, -1 meaning
                      // none, and it never reaches the reply match.
                      if (reader.session.sessionToken.get() != -1) {
                        AmbaSdk.getInstance().responseSessionQuery(null);
                      }
                      break handle;
                    default:
                      break;
                  }
                }
                SdkLog.logInfo("msgIdValue :" + reader.lastMsgId + ",getCurrentMsgId" + reader.session.lastMsgId.get());
                // A reply is delivered only when its msg_id equals the id the session is waiting
                // for; any other message is logged and dropped.
                if (reader.lastMsgId == reader.session.lastMsgId.get()) {
                  synchronized (reader.session.responseHolder) {
                    SdkLog.logInfo("setResult:" + recvData);
                    // result is set and notify is called while holding the lock, so the waiter
                    // reads the new result after it wakes.
                    reader.session.responseHolder.result = recvData;
                    reader.session.responseHolder.notify();
                  }
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
              break handle;
            }
            synchronized (SocketReader.this.session.responseHolder) {
              SocketReader.this.session.responseHolder.result = null;
              SocketReader.this.session.responseHolder.notify();
            }
          }
        }
        catch (IOException e)
        {
          // a failed read ends reading and wakes a waiter with no result
          SocketReader.this.stopped.set(true);
          synchronized (SocketReader.this.session.responseHolder) {
            SocketReader.this.session.responseHolder.result = null;
            SocketReader.this.session.responseHolder.notify();
          }
        }
        finally
        {
            try {
              os.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
            // active is set true after every round, whether the round delivered, dropped or
            // failed.
            SocketReader.this.session.active = true;
        }
      }
      // Reached only once stopped is set, by end of stream, an IO error or another thread.
      SocketReader.this.idle = true;
    }
  }
}
