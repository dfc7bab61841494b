package javax.bluetooth;

import java.util.StringTokenizer;

/**
 * Stand-in for JSR-82's DiscoveryAgent: an inquiry finds the devices named in the system property
 * "bluetooth.devices" ("address=friendly name" entries separated by ';', all phones; none when unset).
 */
public class DiscoveryAgent {

    public static final int NOT_DISCOVERABLE = 0;

    public static final int GIAC = 0x9E8B33;

    private DiscoveryListener listener;

    public synchronized boolean startInquiry(int accessCode, final DiscoveryListener listener)
            throws BluetoothStateException {
        if (this.listener != null) {
            throw new BluetoothStateException("inquiry already running");
        }
        this.listener = listener;
        new Thread() {
            public void run() {
                StringTokenizer devices = new StringTokenizer(System.getProperty("bluetooth.devices", ""), ";");
                while (devices.hasMoreTokens() && isRunning(listener)) {
                    String device = devices.nextToken().trim();
                    int split = device.indexOf('=');
                    listener.deviceDiscovered(split < 0 ? new RemoteDevice(device, null)
                            : new RemoteDevice(device.substring(0, split).trim(), device.substring(split + 1).trim()),
                            new DeviceClass(0x200));
                }
                if (finish(listener)) {
                    listener.inquiryCompleted(DiscoveryListener.INQUIRY_COMPLETED);
                }
            }
        }.start();
        return true;
    }

    public boolean cancelInquiry(DiscoveryListener listener) {
        if (finish(listener)) {
            listener.inquiryCompleted(DiscoveryListener.INQUIRY_TERMINATED);
            return true;
        }
        return false;
    }

    private synchronized boolean isRunning(DiscoveryListener listener) {
        return this.listener == listener;
    }

    private synchronized boolean finish(DiscoveryListener listener) {
        if (this.listener != listener) {
            return false;
        }
        this.listener = null;
        return true;
    }
}
