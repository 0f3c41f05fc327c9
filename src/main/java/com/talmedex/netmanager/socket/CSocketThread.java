/*
 * Keeps one TCP connection to the host and port from a SocketInfo: run connects with a five-second
 * timeout, tells registered callbacks, starts a heartbeat thread and then reads on this thread
 * until the stream ends or fails. Writes, from sendData and from the heartbeat alike, are queued
 * to a separate handler thread, so each write runs there. The start flag is shared by the read and
 * heartbeat loops; release clears it and closes the socket. Disconnect is reported to callbacks
 * once, by whichever of connect's cleanup and release claims it first.
 */
package com.talmedex.netmanager.socket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class CSocketThread extends Thread implements Handler.Callback {

    private static final String TAG = "CSocketThread";
    private Socket mSocket;

    private InputStream mInputStream;

    private OutputStream mOutputStream;

    /**
     * Shared stop flag read by both the receive loop and KeepAliveThread; only release clears it.
     */
    private boolean start = true;

    private KeepAliveThread mKeepAlive;

    private boolean isConnect;

    /**
     * Set on a connect exception or end of stream, and reset by release so a release-driven
     * disconnect reports false.
     */
    private boolean isDisconnectByServer = false;

    /**
     * Copy-on-write, so the call* loops don't throw if callbacks are added or removed from another
     * thread during delivery.
     */
    private List<SocketCallback> mCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Guarded by markDisconnectReported so onDisConnect fires at most once per instance.
     */
    private boolean disconnectReported = false;

    private SocketInfo mInfo;

    private HandlerThread mHandlerThread;

    private Handler mHandler;

    /**
     * The handler thread starts here, so sendData can queue data before connect; a write before
     * the output stream exists fails inside innerSendData and reports error -1.
     */
    public CSocketThread(SocketInfo info) {
        super("SocketThread");
        mInfo = info;
        mKeepAlive = new KeepAliveThread();
        mHandlerThread = new HandlerThread("SocketHandler");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper(), this);
    }

    @Override
    public void run() {
        super.run();
        // Runs connect on this thread; it blocks in receiveData for the life of the connection.
        connect();
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Every queued message's obj is treated as a byte array, whatever its what value.
        innerSendData((byte[]) msg.obj);
        return false;
    }

    private void startKeepAlive() {
        mKeepAlive.start();
    }

    private void connect() {
        try {
            mSocket = new Socket();
            InetSocketAddress address = new InetSocketAddress(mInfo.getIp(), mInfo.getPort());
            // Throws if the host is not reachable within 5000 ms; the catch then marks the
            // disconnect as coming from the server.
            mSocket.connect(address, 5 * 1000);
            isConnect = mSocket.isConnected();
            if (isConnect) {
                Log.d(TAG, "connect " + mInfo.getIp() + ":" + mInfo.getPort() + "Success !!!");
                mInputStream = mSocket.getInputStream();
                mOutputStream = mSocket.getOutputStream();
                // Callbacks learn of the connection before heartbeats or reads begin.
                callConnect();
                startKeepAlive();
                receiveData();
            } else {
                Log.d(TAG, "connect " + mInfo.getIp() + ":" + mInfo.getPort() + "Failed !!!");
            }
        } catch (Exception e) {
            isDisconnectByServer = true;
            e.printStackTrace();
        } finally {
            // Released here when the connection fails or ends without the owner calling release.
            if (!isConnect && markDisconnectReported()) {
                callDisConnect(isDisconnectByServer);
                release();
            }
        }
    }


    private void receiveData() throws IOException, SocketException {
        int readLength = 0;
        // Each read is treated as one packet: a 40-byte read gives a 24-byte payload copied from
        // offset 16, and reads of 1 to 15 bytes are dropped.
        byte[] buffer = new byte[1024];
        try {
            while (isConnect && start) {
                readLength = mInputStream.read(
                        buffer, 0, buffer.length);
                Log.d(TAG, "readLength: " + readLength);
                if (readLength > 0) {
                    if (readLength < 16) {
                        Log.d(TAG, "packet shorter than header, dropped: " + readLength);
                        continue;
                    }
                    // drop the 16-byte packet header
                    readLength -= 16;
                    byte[] temp = new byte[readLength];
                    System.arraycopy(buffer, 16, temp, 0, readLength);
                    callReceivedData(temp);
                } else {
                    if (readLength == -1) {//  End of stream
                        // End of stream counts as a server-side disconnect and leaves isConnect
                        // false so connect's finally cleans up.
                        isConnect = false;
                        isDisconnectByServer = true;
                        Log.d(TAG, "CSocketThread Exited");
                        break;
                    }
                }
            }
        } catch (
                SocketException e) {
            // A socket error stops reading without marking a server disconnect.
            isConnect = false;
            Log.d(TAG, "CSocketThread Exited");
        }
    }


    private void innerSendData(byte[] data) {
        // Null data throws on the handler thread instead of being reported through callError.
        if (data == null) {
            throw new RuntimeException("data is null");
        }

        try {
            // onSend fires only after a successful write and flush; any failure reports error code
            // -1.
            mOutputStream.write(data);
            mOutputStream.flush();
            callSendData(data);
        } catch (Exception e) {
            e.printStackTrace();
            callError(-1);
        }
    }

    private void callConnect() {
        for (SocketCallback callback : mCallbacks) {
            callback.onConnect();
        }
    }

    private void callDisConnect(boolean isDisconnectByServer) {
        for (SocketCallback callback : mCallbacks) {
            callback.onDisConnect(isDisconnectByServer);
        }
    }

    /**
     * Synchronized check-and-set, so the reading thread and a releasing thread cannot both report
     * a disconnect.
     */
    private synchronized boolean markDisconnectReported() {
        if (disconnectReported) {
            return false;
        }
        disconnectReported = true;
        return true;
    }

    private void callReceivedData(byte[] buffer) {
        // Holds the same monitor as markDisconnectReported, so a disconnect cannot be claimed
        // while onReceived callbacks are running.
        synchronized (this) {
            for (SocketCallback callback : mCallbacks) {
                callback.onReceived(buffer);
            }
        }
    }

    private void callSendData(byte[] buffer) {
        for (SocketCallback callback : mCallbacks) {
            callback.onSend(buffer);
        }
    }

    private void callError(int errorCode) {
        for (SocketCallback callback : mCallbacks) {
            callback.onError(errorCode);
        }
    }

    public void sendData(byte[] data) {
        // Returns at once; the write happens later on the handler thread in queue order.
        mHandler.sendMessage(mHandler.obtainMessage(1, data));
    }


    public void addCallback(SocketCallback callback) {
        // Adding the same callback twice leaves a single entry, so it is notified once per event.
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(SocketCallback callback) {
        if (callback != null) {
            mCallbacks.remove(callback);
        }
    }

    public void removeAllCallbacks() {
        mCallbacks.clear();
    }

    public boolean isConnect() {
        return isConnect;
    }

    /**
     * Clearing start stops both the read loop and the keep-alive loop; disconnect callbacks fire
     * in finally unless already reported, even if closing throws.
     */
    public void release() {


        try {
            // Cleared first so both loops see it and stop once woken by the closes and interrupts
            // below.
            start = false;
            if (mSocket != null) {
                try {
                    if (mInputStream != null) {
                        mInputStream.close();
                    }
                    if (mOutputStream != null) {
                        mOutputStream.close();
                    }
                } catch (IOException e) {
                }
                mSocket.close();
                mSocket = null;
            }
            // Reset before the finally block, so when release reports, it reports false to
            // onDisConnect.
            isDisconnectByServer = false;

            // After quitSafely, data queued by later sendData calls is not written.
            mHandlerThread.quitSafely();
            // Wakes the heartbeat from its sleep; its catch swallows the interrupt and the loop
            // then exits because start is false.
            mKeepAlive.interrupt();
            interrupt();
        } catch (
                Exception e) {
            e.printStackTrace();
        } finally {
            if (markDisconnectReported()) {
                callDisConnect(isDisconnectByServer);
            }
        }

    }


    // Sends a 16-byte heartbeat packet every 5 seconds while running.
    class KeepAliveThread extends Thread {

        /**
         * Sends through mHandler, so heartbeats share one ordered queue with sendData writes.
         */
        @Override
        public void run() {
            while (start) {
                try {
                    // A fresh 16-byte packet each time, with only the first and last bytes set and
                    // the rest zero.
                    byte[] buffer = new byte[16];
                    buffer[0] = (byte) 0xf2;
                    buffer[15] = (byte) 0xFF;
                    Message message = new Message();
                    message.what = 1;
                    message.obj = buffer;
                    mHandler.sendMessage(message);
                    // An interrupt from release ends this sleep early.
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
