package javax.bluetooth;

import java.io.IOException;

/** Stand-in for JSR-82's RemoteDevice: a device found by DiscoveryAgent. */
public class RemoteDevice {

    private final String address;

    private final String name;

    RemoteDevice(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public final String getBluetoothAddress() {
        return address;
    }

    public String getFriendlyName(boolean alwaysAsk) throws IOException {
        if (name == null) {
            throw new IOException("no name from ".concat(address));
        }
        return name;
    }
}
