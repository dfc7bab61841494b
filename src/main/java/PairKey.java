final class PairKey {

   // Constructors
   PairKey(byte kind, Object value) {
      this.kind = kind;
      this.value = value;
   }

   public final boolean equals(Object object) {
      if (object == null)
         return false;
      else if (object instanceof PairKey)
         if (kind == ((PairKey) object).kind
             && value.equals(((PairKey) object).value))
            return true;
         else
            return false;
      else
         return false;
   }

   public final int hashCode() {
      int i = 17;
      i = 37 * i + kind;
      return 37 * i + value.hashCode();
   }

   // Attributes
   private byte kind;
   private Object value;
}
