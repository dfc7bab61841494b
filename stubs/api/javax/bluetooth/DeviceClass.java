package javax.bluetooth;

/** Stand-in for JSR-82's DeviceClass: the major class of a found device (0x200 phone, 0x100 computer). */
public class DeviceClass {

    private final int record;

    DeviceClass(int record) {
        this.record = record;
    }

    public int getMajorDeviceClass() {
        return record & 0x1F00;
    }
}
