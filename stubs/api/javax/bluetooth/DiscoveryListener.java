package javax.bluetooth;

/** Stand-in for JSR-82's DiscoveryListener: the device inquiry callbacks. */
public interface DiscoveryListener {

    int INQUIRY_COMPLETED = 0;

    int INQUIRY_TERMINATED = 5;

    void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass);

    void inquiryCompleted(int discoveryType);
}
