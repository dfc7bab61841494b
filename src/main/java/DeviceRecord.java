public final class DeviceRecord {

   public DeviceRecord(String profileUrl, String title, String deviceType,
                       long timestamp) {
      this(profileUrl, title, "smart".equals(deviceType) ? 2 : "comp"
            .equals(deviceType) ? 3 : "winmob".equals(deviceType) ? 4 : "note"
            .equals(deviceType) ? 5 : 1, timestamp);
   }

   public DeviceRecord(String profileUrl, String title, int deviceType,
                       long timestamp) {
      this.profileUrl = profileUrl;
      this.title = title;
      revision = timestamp;
      this.deviceType = deviceType;
   }

   public final String typeName() {
      switch (deviceType) {
         case 1:
            return "phone";

         case 2:
            return "smart";

         case 3:
            return "comp";

         case 4:
            return "winmob";

         case 5:
            return "note";
      }
      return "phone";
   }

   public final void mergeFrom(DeviceRecord other) {
      if (other.title != null)
         title = other.title;
      if (other.firstSeen != null)
         firstSeen = other.firstSeen;
      if (other.lastSeen != null)
         lastSeen = other.lastSeen;
      if (other.revision > 0L)
         revision = other.revision;
      if (other.distance != null)
         distance = other.distance;
      if (other.owner != null)
         owner = other.owner;
   }

   public final boolean equals(Object obj) {
      if (obj == null)
         return false;
      if (this == obj)
         return true;
      if (obj.getClass() != getClass())
         return false;
      else
         return profileUrl.equals(((DeviceRecord) obj).profileUrl);
   }

   public static int codeFor(int deviceType) {
      switch (deviceType) {
         case 2:
            return 251;

         case 3:
            return 252;

         case 4:
            return 253;

         case 5:
            return 254;
      }
      return 250;
   }

   // Attributes
   public final String profileUrl;
   public String title;
   public Long firstSeen;
   public Long lastSeen;
   public long revision;
   public long lastSync;
   public Long distance;
   public UserProfile owner;
   public final int deviceType;
   private static final Long zero = new Long(0L);

   {
      firstSeen = zero;
      lastSeen = zero;
   }
}
