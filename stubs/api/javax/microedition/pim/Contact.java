package javax.microedition.pim;

/** Stand-in for JSR-75's Contact (its PIMItem members folded in): one entry of the phone book. */
public interface Contact {

    int EMAIL = 103;

    int FORMATTED_NAME = 105;

    int TEL = 115;

    int countValues(int field);

    String getString(int field, int index);
}
