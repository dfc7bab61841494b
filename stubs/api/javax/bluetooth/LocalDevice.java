package javax.bluetooth;

/**
 * Stand-in for JSR-82's LocalDevice (MicroEmulator 2.0.4 has no Bluetooth): always present;
 * its DiscoveryAgent finds the devices named in the system property "bluetooth.devices".
 */
public class LocalDevice {

    private static LocalDevice local;

    private final DiscoveryAgent agent = new DiscoveryAgent();

    public static synchronized LocalDevice getLocalDevice() throws BluetoothStateException {
        if (local == null) {
            local = new LocalDevice();
        }
        return local;
    }

    public DiscoveryAgent getDiscoveryAgent() {
        return agent;
    }

    public boolean setDiscoverable(int mode) throws BluetoothStateException {
        return true; // no other phone nearby looks for this one
    }
}
