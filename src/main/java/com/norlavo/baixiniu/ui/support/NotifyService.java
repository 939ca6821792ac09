/*
 * Service that only logs and shows a toast when started or bound, and shows a toast when
 * unbindService is called; it keeps no state.
 */
package com.norlavo.baixiniu.ui.support;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.lanlevan.module.libs.LogUtil;

public class NotifyService extends Service{
    /**
     * Returns null, so a binding client gets no IBinder.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.i(this, "开始绑定 !!!");
        Toast.makeText(this,"被唤醒",Toast.LENGTH_SHORT).show();
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(this, "开始绑定 !!!");
        Toast.makeText(this,"被唤醒",Toast.LENGTH_SHORT).show();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        Toast.makeText(this,"被杀死",Toast.LENGTH_SHORT).show();
        super.unbindService(conn);
    }
}
