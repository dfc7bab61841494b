/*
 * Base for named, versioned data that is filled by parsing raw bytes and reports when it is ready.
 */
import java.io.UnsupportedEncodingException;

public abstract class DataSource implements Persistable {
   public String name;
   public int version = 0;

   /**
    * Returns the version field, the same value getVersion gives.
    */
   public final int getPosition() {
      return this.version;
   }

   public final String getName() {
      return this.name;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final int getVersion() {
      return this.version;
   }

   public abstract void parse(byte[] data) throws UnsupportedEncodingException;

   public abstract boolean isReady();
}
