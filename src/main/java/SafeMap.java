/*
 * Wraps a Hashtable, so null keys or values throw NullPointerException, and key enumeration is
 * handed out wrapped in a Chunk.
 */
import java.util.Hashtable;

public final class SafeMap {
   private final Hashtable map = new Hashtable();

   public final int size() {
      return this.map.size();
   }

   public final void put(Object key, Object value) {
      this.map.put(key, value);
   }

   public final Object get(Object key) {
      return this.map.get(key);
   }

   public final Chunk keys() {
      return new Chunk(this.map.keys());
   }

   public final Object remove(Object key) {
      return this.map.remove(key);
   }

   public final boolean isEmpty() {
      return this.map.isEmpty();
   }

   public final void clear() {
      this.map.clear();
   }

   /**
    * The byte argument is unused; this builds the same empty map as the no-argument constructor.
    */
   public SafeMap(byte b) {
   }

   public SafeMap() {
   }
}
