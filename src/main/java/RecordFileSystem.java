import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordFileSystem extends FileStore {

   protected RecordFileSystem() {
      index = new Hashtable();
      RecordStore recordstore = null;
      RecordEnumeration recordenumeration = null;
      try {
         recordstore = RecordStore.openRecordStore("FAT", true);
         if (recordstore.getNumRecords() > 0) {
            recordenumeration = recordstore.enumerateRecords(null, null, false);
            for (; recordenumeration.hasNextElement();) {
               final byte abyte0[] = recordenumeration.nextRecord();
               final ByteArrayInputStream bytearrayinputstream =
                        new ByteArrayInputStream(abyte0);
               final DataInputStream datainputstream = new DataInputStream(
                        bytearrayinputstream);
               final String s = datainputstream.readUTF();
               final short word0 = datainputstream.readShort();
               datainputstream.close();
               bytearrayinputstream.close();
               index.put(s, new Short(word0));
               if (word0 >= nextId)
                  nextId = (short) (word0 + 1);
            }

            recordenumeration.destroy();
            recordenumeration = null;
         }
         recordstore.closeRecordStore();
      } catch (Exception exception) {
         exception.printStackTrace();
         close(recordstore);
         close(recordenumeration);
      }
   }

   public final void close(Object obj) {
      try {
         if (obj == null)
            return;
         if (obj instanceof Connection) {
            ((Connection) obj).close();
         } else if (obj instanceof RecordEnumeration) {
            ((RecordEnumeration) obj).destroy();
         } else if (!(obj instanceof RecordStore)) {
            super.close(obj);
         } else {
            ((RecordStore) obj).closeRecordStore();
         }
      } catch (Throwable throwable) {
         throwable.printStackTrace();
      }
   }

   public final void removeRecord(String filename) {
      final Short short1 = (Short) index.get(filename);
      index.remove(filename);
      RecordStore recordstore = null;
      RecordEnumeration recordenumeration = null;
      try {
         recordstore = RecordStore.openRecordStore("FAT", true);
         final Vector vector = new Vector();
         for (final Enumeration enumeration = index.keys(); enumeration
               .hasMoreElements();)
            vector.addElement(enumeration.nextElement());

         recordenumeration = recordstore.enumerateRecords(null, null, false);
         for (; recordenumeration.hasNextElement();) {
            final int i = recordenumeration.nextRecordId();
            final byte abyte0[] = recordstore.getRecord(i);
            final ByteArrayInputStream bytearrayinputstream =
                     new ByteArrayInputStream(abyte0);
            final DataInputStream datainputstream = new DataInputStream(
                     bytearrayinputstream);
            final String s = datainputstream.readUTF();
            final short word0 = datainputstream.readShort();
            datainputstream.close();
            bytearrayinputstream.close();
            final Short short2 = (Short) index.get(s);
            if (short2 == null)
               recordstore.deleteRecord(i);
            else if (short2.shortValue() != word0) {
               final byte abyte1[] = encodeEntry(s, short2.shortValue());
               recordstore.setRecord(i, abyte1, 0, abyte1.length);
            }
            vector.removeElement(s);
         }

         recordenumeration.destroy();
         recordenumeration = null;
         for (final Enumeration enumeration1 = vector
               .elements(); enumeration1.hasMoreElements();) {
            final String s1 = (String) enumeration1.nextElement();
            final byte abyte2[] = encodeEntry(s1, ((Short) index.get(s1))
                     .shortValue());
            recordstore.addRecord(abyte2, 0, abyte2.length);
         }

         recordstore.closeRecordStore();
      } catch (Exception exception) {
         close(recordenumeration);
         close(recordstore);
      }
      if (short1 != null) {
         try {
            // the file's data lives in stores named by a letter and its id
            for (char c = 'A'; c < 'Z'; c++)
               RecordStore.deleteRecordStore("" + c + short1);
         } catch (RecordStoreException recordstoreexception) {
            return;
         }
      }
   }

   private static byte[] encodeEntry(String s, short word0) throws IOException {
      final ByteArrayOutputStream bytearrayoutputstream =
               new ByteArrayOutputStream();
      final DataOutputStream dataoutputstream = new DataOutputStream(
               bytearrayoutputstream);
      dataoutputstream.writeUTF(s);
      dataoutputstream.writeShort(word0);
      dataoutputstream.close();
      bytearrayoutputstream.close();
      final byte abyte0[] = bytearrayoutputstream.toByteArray();
      return abyte0;
   }

   public final OutputStream openForWrite(String s) throws IOException {
      RecordStore recordstore = null;
      try {
         Short short1 = (Short) index.get(s);
         if (short1 == null) {
            short1 = new Short(nextId);
            index.put(s, short1);
            recordstore = RecordStore.openRecordStore("FAT", true);
            final byte abyte0[] = encodeEntry(s, nextId);
            nextId++;
            recordstore.addRecord(abyte0, 0, abyte0.length);
            recordstore.closeRecordStore();
            recordstore = null;
         }
         return new RecordOutputStream(this, short1);
      } catch (Exception exception) {
         close(recordstore);
         close(null);
         close(null);
         throw new IOException(exception.getMessage());
      }
   }

   public final InputStream openForRead(String s) {
      final Short short1 = (Short) index.get(s);
      if (short1 == null)
         return null;
      try {
         return new RecordInputStream(this, short1);
      } catch (Exception exception) {
         exception.printStackTrace();
      }
      return null;
   }

   public final boolean contains(String s) {
      if (s == null)
         return false;
      else
         return index.containsKey(s);
   }

   public final String[] listRootUrls() {
      final String as[] = toStringArray(FileSystemRegistry.listRoots());
      for (int i = 0; i < as.length; i++)
         as[i] = "file:///".concat(as[i]);

      return as;
   }

   private static String[] toStringArray(Enumeration enumeration) {
      final Vector vector = new Vector();
      for (; enumeration.hasMoreElements();)
         vector.addElement(enumeration.nextElement());

      final String as[] = new String[vector.size()];
      for (int i = 0; i < as.length; i++)
         as[i] = (String) vector.elementAt(i);

      return as;
   }

   public final String[] listFiles(String s) throws IOException {
      FileConnection fileconnection = null;
      String as[];
      try {
         fileconnection = (FileConnection) Connector.open(s, 1);
         as = toStringArray(fileconnection.list());
      } finally {
         close(fileconnection);
      }
      return as;
   }

   // Attributes
   private short nextId = 1;
   private Hashtable index;
}
