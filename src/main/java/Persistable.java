import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An object MemoryMonitor keeps in RMS under its name, with the version of its data.
 */
public interface Persistable {
    int getVersion();

    String getName();

    void setName(String name);

    void save(DataOutputStream out) throws IOException;

    void load(int version, DataInputStream in) throws IOException;
}
