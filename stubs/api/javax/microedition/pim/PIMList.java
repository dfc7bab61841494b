package javax.microedition.pim;

import java.util.Enumeration;

/** Stand-in for JSR-75's PIMList: the open contact list of PIM. */
public interface PIMList {

    Enumeration items() throws PIMException;

    void close() throws PIMException;
}
