/*
 * Answers probe requests that arrive through a Messenger with one reply Message, whose data Bundle
 * comes from GpuInfoUtils.probeGpuInfo. Requests are received on the main looper. Each one starts
 * its own daemon thread for the probe and the send, so replies to several requests may arrive in
 * any order.
 */
package com.bravalio.platform.android.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * GPU 信息探测服务。
 * 客户端通过 Messenger 发起探测请求，服务将探测结果回复给 replyTo。
 */
public class GpuInfoProbeService extends Service {

    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A request without replyTo has nowhere to send its result, so it is dropped without
            // starting a probe.
            if (msg.replyTo == null) {
                return;
            }
            final Messenger replyTo = msg.replyTo;
            // GPU 探测走另一个独立线程，不占用 service 主线程
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    Message out = Message.obtain();
                    out.setData(GpuInfoUtils.probeGpuInfo());
                    try {
                        replyTo.send(out);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }, "xyd-gpu-probe");
            t.setDaemon(true);
            t.start();
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }
}
