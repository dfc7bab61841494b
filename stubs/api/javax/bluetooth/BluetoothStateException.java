package javax.bluetooth;

import java.io.IOException;

/** Stand-in for JSR-82's BluetoothStateException. */
public class BluetoothStateException extends IOException {

    public BluetoothStateException(String reason) {
        super(reason);
    }
}
