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
      RecordStore store = null;
      RecordEnumeration records = null;
      try {
         store = RecordStore.openRecordStore("FAT", true);
         if (store.getNumRecords() > 0) {
            records = store.enumerateRecords(null, null, false);
            for (; records.hasNextElement();) {
               final byte bytes[] = records.nextRecord();
               final ByteArrayInputStream byteIn =
                        new ByteArrayInputStream(bytes);
               final DataInputStream in = new DataInputStream(
                        byteIn);
               final String name = in.readUTF();
               final short id = in.readShort();
               in.close();
               byteIn.close();
               index.put(name, new Short(id));
               if (id >= nextId)
                  nextId = (short) (id + 1);
            }

            records.destroy();
            records = null;
         }
         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
         close(store);
         close(records);
      }
   }

   public final void close(Object resource) {
      try {
         if (resource == null)
            return;
         if (resource instanceof Connection) {
            ((Connection) resource).close();
         } else if (resource instanceof RecordEnumeration) {
            ((RecordEnumeration) resource).destroy();
         } else if (!(resource instanceof RecordStore)) {
            super.close(resource);
         } else {
            ((RecordStore) resource).closeRecordStore();
         }
      } catch (Throwable t) {
         t.printStackTrace();
      }
   }

   public final void removeRecord(String filename) {
      final Short fileId = (Short) index.get(filename);
      index.remove(filename);
      RecordStore store = null;
      RecordEnumeration records = null;
      try {
         store = RecordStore.openRecordStore("FAT", true);
         final Vector missing = new Vector();
         for (final Enumeration keys = index.keys(); keys
               .hasMoreElements();)
            missing.addElement(keys.nextElement());

         records = store.enumerateRecords(null, null, false);
         for (; records.hasNextElement();) {
            final int i = records.nextRecordId();
            final byte bytes[] = store.getRecord(i);
            final ByteArrayInputStream byteIn =
                     new ByteArrayInputStream(bytes);
            final DataInputStream in = new DataInputStream(
                     byteIn);
            final String name = in.readUTF();
            final short id = in.readShort();
            in.close();
            byteIn.close();
            final Short storedId = (Short) index.get(name);
            if (storedId == null)
               store.deleteRecord(i);
            else if (storedId.shortValue() != id) {
               final byte entry[] = encodeEntry(name, storedId.shortValue());
               store.setRecord(i, entry, 0, entry.length);
            }
            missing.removeElement(name);
         }

         records.destroy();
         records = null;
         for (final Enumeration names = missing
               .elements(); names.hasMoreElements();) {
            final String name = (String) names.nextElement();
            final byte entry[] = encodeEntry(name, ((Short) index.get(name))
                     .shortValue());
            store.addRecord(entry, 0, entry.length);
         }

         store.closeRecordStore();
      } catch (Exception e) {
         close(records);
         close(store);
      }
      if (fileId != null) {
         try {
            // the file's data lives in stores named by a letter and its id
            for (char c = 'A'; c < 'Z'; c++)
               RecordStore.deleteRecordStore("" + c + fileId);
         } catch (RecordStoreException e) {
            return;
         }
      }
   }

   private static byte[] encodeEntry(String name, short id) throws IOException {
      final ByteArrayOutputStream bytes =
               new ByteArrayOutputStream();
      final DataOutputStream out = new DataOutputStream(
               bytes);
      out.writeUTF(name);
      out.writeShort(id);
      out.close();
      bytes.close();
      return bytes.toByteArray();
   }

   public final OutputStream openForWrite(String name) throws IOException {
      RecordStore store = null;
      try {
         Short fileId = (Short) index.get(name);
         if (fileId == null) {
            fileId = new Short(nextId);
            index.put(name, fileId);
            store = RecordStore.openRecordStore("FAT", true);
            final byte bytes[] = encodeEntry(name, nextId);
            nextId++;
            store.addRecord(bytes, 0, bytes.length);
            store.closeRecordStore();
            store = null;
         }
         return new RecordOutputStream(this, fileId);
      } catch (Exception e) {
         close(store);
         close(null);
         close(null);
         throw new IOException(e.getMessage());
      }
   }

   public final InputStream openForRead(String name) {
      final Short fileId = (Short) index.get(name);
      if (fileId == null)
         return null;
      try {
         return new RecordInputStream(this, fileId);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

   public final boolean contains(String name) {
      if (name == null)
         return false;
      else
         return index.containsKey(name);
   }

   public final String[] listRootUrls() {
      final String names[] = toStringArray(FileSystemRegistry.listRoots());
      for (int i = 0; i < names.length; i++)
         names[i] = "file:///".concat(names[i]);

      return names;
   }

   private static String[] toStringArray(Enumeration items) {
      final Vector list = new Vector();
      for (; items.hasMoreElements();)
         list.addElement(items.nextElement());

      final String names[] = new String[list.size()];
      for (int i = 0; i < names.length; i++)
         names[i] = (String) list.elementAt(i);

      return names;
   }

   public final String[] listFiles(String url) throws IOException {
      FileConnection connection = null;
      String names[];
      try {
         connection = (FileConnection) Connector.open(url, Connector.READ);
         names = toStringArray(connection.list());
      } finally {
         close(connection);
      }
      return names;
   }

   // Attributes
   private short nextId = 1;
   private Hashtable index;
}
