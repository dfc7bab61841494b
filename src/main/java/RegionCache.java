/*
 * Keeps the process-wide tree of regions, indexed by code with the root under the empty code, and
 * the user's sorted selection of regions. At startup, load takes a stored snapshot if it is newer
 * than the built-in version, or the bundled resource otherwise. It then asks the server for
 * regions starting at the root. It blocks until every request has been answered through
 * onRegionsReceived, or until abort is called. Each reply either confirms the local bytes, which
 * parseRegions reads, or delivers newer regions page by page; these are attached to their parents
 * and saved with serializeRegions. Selection changes are written to settings and clear the related
 * image lists.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public final class RegionCache {
    /**
     * Pause after a failed request, before the whole load is aborted.
     */
    private static long retryDelay = 200l;
    private static RegionCache instance = null;
    /**
     * Version of the region data in hand. It is sent with every request and raised when a newer
     * snapshot is stored.
     */
    private long baseTime = Long.parseLong("1424972160000");
    /**
     * Highest version seen so far. If it exceeds baseTime once loading ends, the tree is saved.
     */
    private long version = baseTime;
    /**
     * Serialized regions from the snapshot or the resource. They are kept only during load, for
     * parsing when nothing newer arrives and for the home-region comparison.
     */
    private byte[] regionData = null;
    /**
     * Set by the first reply that carries newer data. From then on, replies are read as server
     * data even when their own version is not newer.
     */
    private boolean updated = false;
    /**
     * Exists only while load is waiting. Replies and abort notify on it to wake load.
     */
    private Object lock;
    private boolean aborted = false;
    /**
     * Codes whose requests are still outstanding. Load finishes when this empties, and a code
     * already present is not requested again.
     */
    private Vector pendingLoads = new Vector();
    private final Hashtable regionsByCode = new Hashtable();
    /**
     * Kept sorted by RegionComparator mode 1. cachedSelection holds its required subset and is
     * cleared on every change.
     */
    private final Vector selectedRegions = new Vector();
    private Vector cachedSelection;
    private Region homeRegion;

    public static RegionCache getInstance() {
        if (instance == null) {
            instance = new RegionCache();
        }
        return instance;
    }

    private RegionCache() {
        // Registers the root under the empty code, so the tree has a root before any data is read.
        this.regionsByCode.put("", new Region(""));
    }

    public final void load() {
        SplashScreen.getInstance().step("RegionCache");

        // A stored snapshot is a pair of a Long version and the serialized bytes.
        Object[] regionBytes = (Object[]) MemoryMonitor.load("RegionBytes");
        long version = this.baseTime;
        byte[] storedBytes = null;
        if (regionBytes != null) {
            version = ((Long) regionBytes[0]).longValue();
            storedBytes = (byte[]) regionBytes[1];
        }
        // The snapshot is used only when it is strictly newer than baseTime. Otherwise the bundled
        // resource is read byte by byte.
        if (version > this.baseTime) {
            this.baseTime = version;
            this.version = version;
            this.regionData = storedBytes;
        } else {
            try {
                InputStream is = getClass().getResourceAsStream("/regionsPack");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                for (int b; (b = is.read()) != -1;) {
                    bytes.write(b);
                }
                this.regionData = bytes.toByteArray();
                is.close();
            } catch(Exception e) {
                e.printStackTrace();
                // On failure both versions drop to 0 and no local data remains. The request then
                // carries 0, and any reply with regions and a positive version counts as newer.
                this.baseTime = 0;
                this.version = 0;
                this.regionData = null;

            }
        }

        // Wait until all region requests have been answered
        this.lock = new Object();
        // The lock is held before the first request is sent, so a reply handler cannot notify
        // until wait() releases it, and no notification is lost. A failed send calls abort on this
        // same thread, which re-enters the lock, and the aborted check then skips the wait.
        synchronized (this.lock) {
            requestRegions("", new Vector());
            try {
                if (!this.aborted) {
                    this.lock.wait();
                }
            } catch(Exception e) {

            }
        }

        // The lock and the pending set are dropped once loading ends. In the aborted case, load
        // then exits with an undeclared exception.
        this.lock = null;
        this.pendingLoads = null;
        if (this.aborted) {
            throw sneakyThrow(new Exception());
        }

        String homeRegionCode =
            Preferences.getInstance().get("user.", "homeRegionCode");
        Region homeRegion;
        // regionData is still non-null here only if a newer version arrived, because the no-update
        // path clears it. Only then are the home region's stored children compared with the new
        // ones.
        if (!TextUtils.isEmpty(homeRegionCode) && this.regionData != null && (homeRegion = getRegion(homeRegionCode)) != null) {
            checkHomeRegionChanged(homeRegion);
        }
        this.regionData = null;

        // Stores the rebuilt tree under the new version, so the next load can start from it.
        if (this.baseTime < this.version) {
            MemoryMonitor.save("RegionBytes",
                         new Object[] {new Long(this.version), serializeRegions()});
            this.baseTime = this.version;
        }

        // The config value is a table from region code to maximum length. Byte.parseByte rejects
        // values outside -128..127 with NumberFormatException, and codes with no registered region
        // are skipped.
        Hashtable constraints = StringUtils.parseTable(Config.getString("phone.constraint", null));
        if (constraints != null) {
            for (Enumeration keys = constraints.keys();
                 keys.hasMoreElements();) {
                String regionCode = (String) keys.nextElement();
                byte maxLength =
                    Byte.parseByte((String) constraints.get(regionCode));
                Region region = getRegion(regionCode);
                if (region != null) {
                    region.setMaxLength(maxLength);
                }
            }
        }
    }

    private void requestRegions(String regionCode, Vector accumulator) {
        // Blocks a second request for a code that is still outstanding. Callers that want the next
        // page remove the code first.
        if (this.pendingLoads.contains(regionCode)) {
            return;
        } else {
            this.pendingLoads.addElement(regionCode);
        }
        // The second argument is the number of regions gathered so far, so each page request
        // continues where the previous one ended.
        Long[] arguments = new Long[] {new Long(100), new Long(accumulator.size()),
                                       new Long(this.baseTime)};
        try {
            // The root's empty code is sent as null. The CommandTask is given the code and the
            // accumulator.
            AppController.getInstance().messenger.send(new Long(115),
                 new Object[] {arguments,
                         regionCode.equals("") ? null : regionCode},
                 new CommandTask(new Long(115), new Object[]
                                              {regionCode, accumulator}));
        } catch(Exception e) {
            // Any send failure waits retryDelay and then aborts the whole load.
            try {
                Thread.sleep(RegionCache.retryDelay);
            } catch(Exception ex) {

            }
            abort();
        }
    }

    private static String emptyToNull(String regionCode) {
        return regionCode.length() != 0 ? regionCode : null;
    }

    /**
     * Reads region records until the bytes run out and registers each one, replacing any region
     * with the same code, including the initial root. On a read error, the regions read so far
     * stay registered and null is returned.
     */
    private Region parseRegions(byte[] array) {
        DataInputStream dataInputStream =
            new DataInputStream(new ByteArrayInputStream(array));
        try {
            while (dataInputStream.available() > 0) {
                registerRegion(readRegion(dataInputStream));
            }
            return getRegion("");
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                dataInputStream.close();
            } catch(Exception e) {

            }
        }
    }

    // Strings are stored as a length byte followed by their bytes
    private static String readString(InputStream is) throws IOException {
        int strLength = is.read();
        if (strLength == 0) {
            return "";
        }
        byte[] strBytes = new byte[strLength];
        is.read(strBytes);
        // Lengths range from 0 to 255. The bytes are decoded with the platform default charset,
        // matching getBytes() in writeString.
        return new String(strBytes);
    }

    private static void writeString(OutputStream os, String str) throws IOException {
        byte[] strBytes = str.getBytes();
        // write(int) keeps only the low 8 bits, so the length field covers strings of up to 255
        // bytes.
        os.write(strBytes.length);
        if (strBytes.length > 0) {
            os.write(strBytes);
        }
    }

    /**
     * Record layout: code, name, max-length byte, type byte, required flag, url, child-count byte,
     * then that many child codes. An empty name or url becomes null, and empty child codes are
     * dropped.
     */
    private static Region readRegion(DataInputStream dataInputStream) throws IOException {
        String regionCode = readString(dataInputStream);
        String regionName = emptyToNull(readString(dataInputStream));
        byte maxLength = dataInputStream.readByte();
        byte type = dataInputStream.readByte();
        boolean required = dataInputStream.readBoolean();
        String label = emptyToNull(readString(dataInputStream));
        Region region = new Region(regionCode, regionName, maxLength,
                                  type, required, false);
        if (!TextUtils.isEmpty(label)) {
            region.setUrl(label);
        }
        byte childCount = dataInputStream.readByte();
        for (int i = 0; i < childCount; i++) {
            String childRegionCode = emptyToNull(readString(dataInputStream));
            if (childRegionCode != null) {
                region.addChild(childRegionCode);
            }
        }
        return region;
    }

    /**
     * Scans records from the start until one carries the parent's code, and returns that record's
     * children as read from the bytes. A missing code or a read error gives an empty Vector.
     */
    private static Vector findChildren(byte[] array, String parentRegionCode) {
        ByteArrayInputStream bais = new ByteArrayInputStream(array);
        DataInputStream dataInputStream = new DataInputStream(bais);
        try {
            Region region = null;
            do {
                if (dataInputStream.available() > 0) {
                    region = readRegion(dataInputStream);
                    if (region.code.equals(parentRegionCode)) {
                        return region.getChildren();
                    }
                } else {
                    return new Vector();
                }
            } while (true);
        } catch(Exception e) {
            e.printStackTrace();
            return new Vector();
        } finally {
            try {
                dataInputStream.close();
                bais.close();
            } catch(Exception e) {

            }
        }
    }

    private byte[] serializeRegions() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // expanded stops a region with several parents from being expanded twice. Such a region is
        // still appended once for each expanded parent.
        Vector expanded = new Vector();
        Stack toExpand = new Stack();

        Region root = getRegion("");
        toExpand.push(root);
        Vector flattened = new Vector();
        // Depth-first walk: a region's children are appended when it is popped, and children that
        // have children of their own are pushed for expansion.
        for (; !toExpand.empty();) {
            Region region = (Region) toExpand.pop();
            if (!expanded.contains(region)) {
                expanded.addElement(region);

                Vector regions = region.getChildren();
                for (int i = 0; i < regions.size(); i++) {
                    Region childRegion = (Region) regions.elementAt(i);
                    if (childRegion.hasChildren()) {
                        toExpand.push(childRegion);
                    }
                    flattened.addElement(childRegion);
                }
            }
        }
        // Example: a root with children A (which has child a1) and B gives A, B, a1, root. Writing
        // in reverse yields root, a1, B, A, so parseRegions registers the root first.
        flattened.addElement(root);
        try {
            // Written in reverse so that the root comes first
            int size = flattened.size();
            for (int i = 0; i < size; i++) {
                writeRegion(dos,
                        (Region) flattened.elementAt(size - i - 1));
            }
            return baos.toByteArray();
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                dos.close();
                baos.close();
            } catch(Exception e) {

            }
        }
    }

    private static void writeRegion(DataOutputStream os, Region region) throws IOException {
        writeString(os, nullToEmpty(region.code));
        writeString(os, nullToEmpty(region.name));
        os.writeByte(region.getMaxLength());
        os.writeByte(region.type);
        os.writeBoolean(region.required);
        writeString(os, nullToEmpty(region.getUrl()));
        Vector children = region.getChildren();
        // The count is stored as one signed byte. A region without children writes 0 and no codes.
        byte childCount = region.hasChildren() ? (byte) children.size() : 0;
        os.writeByte(childCount);
        if (region.hasChildren()) {
            for (int i = 0; i < childCount; i++) {
                Region childRegion = (Region) children.elementAt(i);
                writeString(os, nullToEmpty(childRegion.code));
            }
        }
    }

    private static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public final Region getRegion(String regionCode) {
        return (Region) this.regionsByCode.get(regionCode);
    }

    public final Region getFirstParent(Region region) {
        // Returns the first non-null parent. A region with no parent list falls back to the root
        // unless it is the root itself. A list of only nulls gives null.
        if (region != null) {
            Vector parents = region.getParents();
            if (parents != null) {
                for (int i = 0; i < parents.size(); i++) {
                    Region parent = (Region) parents.elementAt(i);
                    if (parent != null) {
                        return parent;
                    }
                }
            } else {
                if (region.code.length() != 0) {
                    return getRegion("");
                }
            }
        }
        return null;
    }

    public final Region findRegionByName(String regionName) {
        // A null name means the root. Otherwise the root itself is never matched.
        if (regionName == null) {
            return getRegion("");
        }
        return searchByName(regionName, getRegion(""));
    }

    private Region searchByName(String regionName, Region parentRegion) {
        // Depth-first and case-insensitive. Each child is checked before its own subtree, so the
        // first match in child order wins.
        Vector children = parentRegion.getChildren();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                Region cursor = (Region) children.elementAt(i);
                if (cursor.name != null && cursor.name.equalsIgnoreCase(regionName)) {
                    return cursor;
                }

                if (cursor.hasChildren()) {
                    cursor = searchByName(regionName, cursor);
                    if (cursor != null) {
                        return cursor;
                    }
                }
            }
        }
        return null;
    }

    public final void selectRegion(Region region) {
        // Duplicates are ignored, so reselecting a region sends no request.
        if (this.selectedRegions.contains(region)) {
            return;
        }

        // Keep the selection sorted
        RegionComparator comparator = new RegionComparator((byte) 1);
        int i;
        // Inserts before the first selected region that does not sort below the new one, which
        // keeps the Vector ordered.
        for (i = 0; i < this.selectedRegions.size(); i++) {
            Region selectedRegion =
                (Region) this.selectedRegions.elementAt(i);
            if (comparator.compare(region, selectedRegion) <= 0) {
                break;
            }
        }

        this.selectedRegions.insertElementAt(region, i);
        // Clears the cached required subset. If the image list for this region's type has entries,
        // it is emptied before the request is sent.
        this.cachedSelection = null;
        int listType = getRegionType(region.code);
        if (!ImageManager.listOf(listType).isEmpty()) {
            ImageManager.getInstance().clearList(listType);
        }
        try {
            // Sends request 27 with the configured chunk size (default 10) and the region code;
            // the CommandTask carries the list type. Failures are only printed.
            AppController.getInstance().messenger.send(new Long(27),
                 new Object[] {new Long(Config.getInt("chunk.size", 10)),
                        region.code, null},
                 new CommandTask(new Object[] {new Integer(listType)}));
        } catch(Throwable t) {
            t.printStackTrace();
        }
    }

    public static void selectRegions(String selectedRegionCodes) {
        // Codes with no registered region are skipped, and so is the root's empty code.
        String[] selection = TextUtils.split(selectedRegionCodes, ",");
        Vector regions = new Vector();
        for (int i = 0; i < selection.length; i++) {
            Region cursor = getInstance().getRegion(selection[i]);
            if (cursor != null && !TextUtils.isEmpty(cursor.code)) {
                regions.addElement(cursor);
            }
        }
        getInstance().setSelectedRegions(regions);
    }

    public final void setSelectedRegions(Vector selectedRegions) {
        // Iterates backwards so that a removal does not shift the elements still to be checked.
        // Each removed region also has its type's image list cleared.
        for (int i = this.selectedRegions.size() - 1; i >= 0; i--) {
            Region selectedRegion =
                (Region) this.selectedRegions.elementAt(i);
            if (!selectedRegions.contains(selectedRegion)) {
                this.selectedRegions.removeElement(selectedRegion);
                ImageManager.getInstance().clearList(getRegionType(selectedRegion.code));
            }
        }
        this.cachedSelection = null;
        // selectRegion skips regions already present, so only new ones are inserted and requested.
        for (Enumeration keys = selectedRegions.elements();
             keys.hasMoreElements();) {
            selectRegion((Region) keys.nextElement());
        }
        // Saves the selection as comma-joined codes in sorted order, for example "A,B", under
        // setting 10.
        StringBuffer accumulator = new StringBuffer();
        for (int i = 0; i < this.selectedRegions.size(); i++) {
            Region selectedRegion =
                (Region) this.selectedRegions.elementAt(i);
            accumulator.append(selectedRegion.code);
            if (i != this.selectedRegions.size() - 1) {
                accumulator.append(",");
            }
        }
        Settings.getInstance().setValue(10l, accumulator.toString(), true);
    }

    public static Region getSelectedRegionOfType(int listType) {
        Vector selectedRegions =
            getInstance().selectedRegions;
        for (int i = 0; i < selectedRegions.size(); i++) {
            Region cursor =
                (Region) selectedRegions.elementAt(i);
            // Returns the first match in sorted order, or null.
            if (getRegionType(cursor.code) == listType) {
                return cursor;
            }
        }
        return null;
    }

    /**
     * The home region's first parent counts as the selected region only if it is marked required.
     */
    public final Region getSelectedRegion() {
        Region parent =
            getInstance().getFirstParent(getHomeRegion());
        return parent != null && parent.required ?
               parent : null;
    }

    public final Region getHomeRegion() {
        // The result is cached only once found; a null lookup is repeated on the next call.
        if (this.homeRegion == null) {
            this.homeRegion = getRegion(ImageManager.getInstance().getCurrentUser().getRegionCode());
        }
        return this.homeRegion;
    }

    public static int getRegionType(String regionCode) {
        // The current user's own code is tested first and gives 9 even if it also matches the
        // selected region. The selected region gives 8, and every other code gives 10.
        if (regionCode.equals(ImageManager.getInstance().getCurrentUser().getRegionCode())) {
            return 9;
        }

        Region selectedRegion =
            getInstance().getSelectedRegion();
        if (selectedRegion != null &&
            regionCode.equals(selectedRegion.code)) {
            return 8;
        }

        return 10;
    }

    public final boolean hasSelection() {
        return this.selectedRegions != null && !this.selectedRegions.isEmpty();
    }

    public final Vector getSelectedRegions() {
        return this.selectedRegions;
    }

    public final Vector getRequiredSelection() {
        // Built lazily and reused until a selection change clears it. A region is kept only if it
        // is required and the region registered under its code is in the selection.
        if (this.cachedSelection == null) {
            this.cachedSelection = new Vector();
            for (int i = 0;
                 this.selectedRegions != null && i < this.selectedRegions.size();
                 i++) {
                Region cursor =
                    (Region) this.selectedRegions.elementAt(i);
                if (cursor.required && isSelected(cursor.code)) {
                    this.cachedSelection.addElement(cursor);
                }
            }
        }
        return this.cachedSelection;
    }

    public final boolean isSelected(String regionCode) {
        if (!hasSelection()) {
            return false;
        }
        Region region = getRegion(regionCode);
        if (region == null) {
            return false;
        }
        return this.selectedRegions.contains(region);
    }

    public static String getUrl(Region region, int listType) {
        // Type 9 always yields "6". For other types, the region's own url wins, with a fixed
        // fallback per type.
        if (listType == 9) {
            return "6";
        }
        String label = region.getUrl();
        if (!TextUtils.isEmpty(label)) {
            return label;
        }
        switch (listType) {
            case 8: {
                return "9";
            }
            default: {
                return "a";
            }
        }
    }

    private void registerRegion(Region region) {
        this.regionsByCode.put(region.code, region);
    }

    public final void onRegionsReceived(Object[] reply, String parentRegion,
            Vector accumulator) {
        // Reply layout: a Boolean array whose element 1 says more pages follow, an Envelope array
        // of regions, and the server's version.
        Boolean[] flags = ((Boolean[]) reply[0]);
        boolean hasMore = flags[1].booleanValue();
        long newVersion = ((Long) reply[2]).longValue();

        // A newer version that comes with regions switches the rest of the load to server data.
        // Until that happens, the branch below wakes load at once, even if other codes are still
        // pending.
        if (newVersion > this.version && reply[1] != null) {
            this.version = newVersion;
            this.updated = true;
        } else if (!this.updated) {
            // Nothing newer on the server; use the local region data
            parseRegions(this.regionData);

            this.regionData = null;
            synchronized (this.lock) {
                this.lock.notifyAll();
            }
            return;
        }

        Envelope[] regionEnvelopes = (Envelope[]) reply[1];
        for (int i = 0; i < regionEnvelopes.length; i++) {
            // Each envelope yields strings (code, name, url), longs (max length, type), booleans
            // (element 1 is required, element 0 is the last constructor flag) and an optional
            // array of parent codes.
            Chunk regionInfo = regionEnvelopes[i].items();

            String[] stringParameters = (String[]) regionInfo.next();
            Long[] longParameters = (Long[]) regionInfo.next();
            Boolean[] booleanParameters = (Boolean[]) regionInfo.next();
            String[] superRegionParameters = null;
            if (regionInfo.hasNext()) {
                superRegionParameters = (String[]) regionInfo.next();
            }

            Region region =
                new Region(stringParameters[0], stringParameters[1],
                        (byte) longParameters[0].longValue(),
                        (byte) longParameters[1].longValue(),
                        booleanParameters[1].booleanValue(),
                        booleanParameters[0].booleanValue());

            if (superRegionParameters != null) {
                for (int j = 0; j < superRegionParameters.length; j++) {
                    // Parents that are already registered are linked as regions; unknown ones are
                    // kept by code.
                    Region superRegion =
                        getInstance().getRegion(superRegionParameters[j]);
                    if (superRegion == null) {
                        region.addParent(superRegionParameters[j]);
                    } else {
                        region.addParent(superRegion);
                    }
                }
            }

            region.setUrl(TextUtils.isEmpty(stringParameters[2]) ?
                                                         null :
                                                         stringParameters[2]);

            // A region already registered wins, and the new object, with its parents and url, is
            // discarded. A new region is registered and, if it reports children, its own children
            // are requested.
            Region existingRegion = getRegion(region.code);
            if (existingRegion != null) {
                region = existingRegion;
            } else {
                registerRegion(region);
                if (region.hasChildren()) {
                    requestRegions(region.code, new Vector());
                }
            }
            accumulator.addElement(region);
        }
        if (hasMore) {
            // The code is removed from pending first so that requestRegions does not skip it. The
            // accumulator keeps growing, so its size becomes the next offset.
            this.pendingLoads.removeElement(parentRegion);
            requestRegions(parentRegion, accumulator);
        } else {
            // On the last page, the gathered regions are sorted with comparator mode 0 and
            // attached to the parent in that order.
            Config.sort(accumulator, new RegionComparator((byte) 0));
            if (!accumulator.isEmpty()) {
                for (int i = 0; i < accumulator.size(); i++) {
                    Region region =
                        (Region) accumulator.elementAt(i);
                    Region parent = getRegion(parentRegion);
                    parent.addChild(region);
                }
            }

            this.pendingLoads.removeElement(parentRegion);
            // Load is woken only when no request for any code is still outstanding.
            if (this.pendingLoads.isEmpty()) {
                synchronized (this.lock) {
                    this.lock.notifyAll();
                }
            }
        }
    }

    private void checkHomeRegionChanged(Region region) {
        // The home region's children as recorded in the old bytes.
        Vector oldChildren =
            findChildren(this.regionData, region.code);
        boolean changed = false;

        // Counts as changed when the region gained children where it had none, when the counts
        // differ, when it lost all its children, or when any new child's code is missing from the
        // old list. For example, old [A, B] and new [A, C] is a change.
        switch (oldChildren.size()) {
            case 0: {
                changed = region.hasChildren();
                break;
            }

            default: {
                Vector newChildren = region.getChildren();

                if (region.hasChildren() &&
                    newChildren.size() == oldChildren.size()) {
                    for (int i = 0;
                         !changed && i < newChildren.size(); i++) {
                        Region newChild =
                            (Region) newChildren.elementAt(i);
                        changed |= !oldChildren.contains(newChild.code);
                    }
                    break;
                }
                changed = true;
            }

        }
        // Resets the notification preferences so that the change can be reported again.
        if (changed) {
            Preferences.getInstance().put("user.", "homeRegionChangedNotified", "no");
            Preferences.getInstance().put("user.", "homeRegionChangedNotificationCounter", String.valueOf(0));
        }
    }

    public final void loadRegions(String regionCode, Vector accumulator) {
        // Unlike the internal guard, this drops the code from pending first, so a new request is
        // always sent.
        this.pendingLoads.removeElement(regionCode);
        requestRegions(regionCode, accumulator);
    }

    public final void abort() {
        // The flag is set before notifying, so load sees it once woken and throws.
        this.aborted = true;
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so the given exception itself is thrown. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

}
