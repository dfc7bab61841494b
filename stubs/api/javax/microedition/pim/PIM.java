package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for JSR-75's PIM (microemu-jsr-75 2.0.4 has only FileConnection): the phone book is read
 * from the UTF-8 text file named by the system property "pim.contacts", one contact a line as
 * "name;phone;email" (empty fields allowed); without the property the phone book is empty.
 */
public class PIM {

    public static final int CONTACT_LIST = 1;

    public static final int READ_ONLY = 1;

    private static final PIM instance = new PIM();

    public static PIM getInstance() {
        return instance;
    }

    public PIMList openPIMList(int listType, int mode) throws PIMException {
        final Vector contacts = new Vector();
        String file = System.getProperty("pim.contacts");
        if (file != null) {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                try {
                    for (String line; (line = in.readLine()) != null;) {
                        if (line.trim().length() > 0) {
                            contacts.addElement(new FileContact((line + ";;").split(";", -1)));
                        }
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new PIMException("cannot read " + file + ": " + e.getMessage());
            }
        }
        return new PIMList() {
            public Enumeration items() {
                return contacts.elements();
            }

            public void close() {
            }
        };
    }

    private static final class FileContact implements Contact {

        private final String[] fields;

        FileContact(String[] fields) {
            this.fields = fields;
        }

        private String value(int field) {
            String value = field == FORMATTED_NAME ? fields[0] : field == TEL ? fields[1] : field == EMAIL ? fields[2] : "";
            return value.trim();
        }

        public int countValues(int field) {
            return value(field).length() > 0 ? 1 : 0;
        }

        public String getString(int field, int index) {
            if (index >= countValues(field)) {
                throw new IndexOutOfBoundsException();
            }
            return value(field);
        }
    }
}
