import java.io.IOException;
import java.util.Hashtable;
import java.util.TimerTask;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;

/**
 * The meetings service. While it runs the phone is visible
 * over Bluetooth and looks for devices nearby once a minute; each device met for the first time joins
 * the meetings list (3) and the server is asked who owns it (command 4, answered in CommandTask).
 */
public final class BluetoothManager implements Runnable, DiscoveryListener {
    private static final long SCAN_PERIOD = 60000L;
    private static final BluetoothManager service = new BluetoothManager();
    private static LocalDevice device;
    private static boolean running;
    private static boolean earlierAsked;
    private static TimerTask nextScan;
    private final Hashtable metDevices = new Hashtable();

    /** Looks for the phone's Bluetooth; isActive() tells whether it was found. */
    public static synchronized void init() {
        if (device == null) {
            try {
                device = LocalDevice.getLocalDevice();
            } catch (Throwable e) {
                // no Bluetooth, or no permission: the service stays inactive
            }
        }
    }

    static boolean isNear(String address) {
        return service.metDevices.containsKey(address);
    }

    public static boolean isActive() {
        return device != null;
    }

    public static synchronized void start() {
        init();
        if (device != null && !running) {
            running = true;
            if (!earlierAsked) { // once a session: the devices met before (36, lists 5 and 6)
                earlierAsked = true;
                try {
                    Long earlier = new Long(36L);
                    AppController.getInstance().messenger.send(earlier, new Object[]{new Long[]{
                            new Long(AppUtils.getInt("devices-cache.size", 20)), new Long(0L)}}, new CommandTask(earlier));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                device.setDiscoverable(DiscoveryAgent.GIAC);
            } catch (BluetoothStateException e) {
            }
            service.run();
        }
    }

    public static synchronized void stop() {
        if (running) {
            running = false;
            if (nextScan != null) {
                nextScan.cancel();
            }
            device.getDiscoveryAgent().cancelInquiry(service);
            try {
                device.setDiscoverable(DiscoveryAgent.NOT_DISCOVERABLE);
            } catch (BluetoothStateException e) {
            }
        }
    }

    /** The identity (Settings key 3) reaches the server with the settings; the service starts over. */
    public static void restart(int identity) {
        stop();
        start();
    }

    private static synchronized void scheduleScan() {
        if (running) {
            nextScan = AppController.schedule2(service, SCAN_PERIOD);
        }
    }

    /** One inquiry. */
    public final void run() {
        try {
            if (running) {
                device.getDiscoveryAgent().startInquiry(DiscoveryAgent.GIAC, this);
            }
        } catch (BluetoothStateException e) {
            scheduleScan();
        }
    }

    public final void deviceDiscovered(RemoteDevice remote, DeviceClass deviceClass) {
        String address = remote.getBluetoothAddress();
        if (metDevices.put(address, address) != null) {
            return;
        }
        String name;
        try {
            name = remote.getFriendlyName(false);
        } catch (IOException e) {
            name = null;
        }
        ImageManager store = ImageManager.getInstance();
        DeviceRecord fresh = new DeviceRecord(address, name, deviceClass.getMajorDeviceClass() == 0x100 ? "comp" : "phone",
                System.currentTimeMillis());
        fresh.firstSeen = new Long(fresh.revision); // the row's time: the meeting's
        store.cacheDevice(fresh);
        DeviceRecord record = store.getDevice(address);
        UserEntryItem row = new UserEntryItem(record, false);
        store.enqueueInsert(3, 0, row);
        MeetingsMenu.removeSameKey(5, row); // met before, and nearby again: it stands once
        MeetingsMenu.removeSameKey(6, row);
        try {
            Long lookUp = new Long(4L);
            AppController.getInstance().messenger.send(lookUp,
                    new Object[]{new String[]{address, name != null ? name : address, record.typeName()}},
                    new CommandTask(lookUp, new Object[]{row}));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void inquiryCompleted(int discoveryType) {
        scheduleScan();
    }
}
