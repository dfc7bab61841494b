/*
 * Loads per-language string tables (a base text table plus gift and region maps) from local
 * storage or by download through the messenger, and answers lookups from them. setLanguage
 * downloads each resource in turn; downloadResource sends a request and blocks on a shared lock
 * until onChunk, onError or onCancelled notifies it. Those callbacks assemble chunks, parse, save
 * and install the table via storeResource. The failed flag is shared between the waiting thread
 * and the callbacks and steers every fallback. Lookups need the matching table to be installed
 * first.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public final class L10nLoader implements DownloadListener
{
    public String language;
    /**
     * Lets downloadResource start from a table already loaded from storage, keeping its version;
     * downloadResource removes the name when it finishes.
     */
    private Hashtable resourceCache;
    /**
     * Whole base text; each string is the span between two consecutive entries of offsets.
     */
    private String text;
    /**
     * Start offsets of the base strings plus a final entry equal to text.length(), so its length
     * is one more than the string count.
     */
    private int[] offsets;
    private Hashtable regionStrings;
    private Hashtable giftStrings;
    /**
     * Monitor the downloading thread waits on and every transfer callback notifies.
     */
    private final Object lock;
    /**
     * Table the running download writes into; set before the request so onChunk knows its target.
     */
    private DataSource currentResource;
    private ByteArrayOutputStream buffer;
    /**
     * Set by a failing download step or callback; callers clear it before each step they want to
     * judge.
     */
    private boolean failed;
    /**
     * When true, custom fonts are disabled once loading ends.
     */
    public boolean locked;
    private static Class baseResourceClass;
    private static Class regionResourceClass;

    public L10nLoader(final String language) {
        this.resourceCache = new Hashtable(3);
        this.lock = new Object();
        this.language = language;
    }

    public final String getString(final int index) {
        // Indexes past the table give a placeholder, e.g. index 7 with four offsets returns key#7.
        if (index >= this.offsets.length) {
            return "key#" + index;
        }
        // The last entry is the text-length sentinel, so this yields an empty string.
        if (index == this.offsets.length - 1) {
            return this.text.substring(this.offsets[index]);
        }
        // Example: text "HiYo" with offsets [0,2,4] gives "Hi" for 0 and "Yo" for 1.
        return this.text.substring(this.offsets[index], this.offsets[index + 1]);
    }

    public final String getRegionString(final String key) {
        final String value;
        // A missing key falls back to the key itself; regionStrings must already be set by
        // storeResource.
        if ((value = (String)this.regionStrings.get(key)) == null) {
            return key;
        }
        return value;
    }

    public final String getGiftString(final String key) {
        final String value;
        // Same fallback as region lookups, over the gift map.
        if ((value = (String)this.giftStrings.get(key)) == null) {
            return key;
        }
        return value;
    }

    /**
     * Uses local storage only; a table not found keeps whatever was installed before.
     */
    public final void loadAll(final Callback callback) {
        this.loadResource("l10nbase_" + this.language);
        this.loadResource("l10ngifts_" + this.language);
        this.loadResource("l10nregions_" + this.language);
        // Font setup runs last, with custom fonts off when locked is set.
        FontRegistry.setCustomFontsEnabled(!this.locked, callback);
    }

    private void loadResource(final String name) {
        // Base names are registered with StringTable, gift and region names with NameTable; each
        // class object is looked up once and kept in a static field.
        if (name.startsWith("l10nbase_")) {
            ResourceRegistry.register(name, (L10nLoader.baseResourceClass == null) ? (L10nLoader.baseResourceClass = loadClassByName("StringTable")) : L10nLoader.baseResourceClass);
        }
        else {
            ResourceRegistry.register(name, (L10nLoader.regionResourceClass == null) ? (L10nLoader.regionResourceClass = loadClassByName("NameTable")) : L10nLoader.regionResourceClass);
        }
        DataSource dataSource = null;
        try {
            // Any error while loading is treated like a missing resource.
            dataSource = (DataSource)MemoryMonitor.load(name);
        }
        catch (Throwable t) {}
        if (dataSource != null) {
            // storeResource picks its target field by this name, so it is set on the loaded
            // object.
            dataSource.name = name;
            this.storeResource(dataSource);
        }
    }

    public final void setLanguage(String languageCode, final Callback callback) {
        // Allows one retry with the region's default locale after the base download fails.
        boolean triedRegionDefault = false;
        while (true) {
            final String previousLanguage;
            // Marks a language change when no previous language was saved or it differs from the
            // current locale.
            if (StringUtils.isEmpty(previousLanguage = Preferences.getInstance().get("user.", "previousLanguage")) || !previousLanguage.equals(Config.getLocale())) {
                AppController.languageChanged = true;
            }
            // Cleared so only this attempt's base download is judged.
            this.failed = false;
            this.downloadResource("l10nbase_" + languageCode);
            if (!this.failed) {
                this.downloadResource("l10ngifts_" + languageCode);
                if (!this.failed) {
                    this.downloadResource("l10nregions_" + languageCode);
                    if (!this.failed) {
                        // The language switches only when all three downloads succeed.
                        this.language = languageCode;
                    }
                }
                else {
                    // Gifts failed: use stored base and gifts for the requested code, then fetch
                    // regions for the language still in effect.
                    this.loadResource("l10nbase_" + languageCode);
                    this.loadResource("l10ngifts_" + languageCode);
                    this.failed = false;
                    this.downloadResource("l10nregions_" + this.language);
                }
                break;
            }
            // The base resource failed: retry once with the default locale of the user's region
            String fallback = null;
            final String region = AppController.getInstance().getPendingRegion();
            final String regionLocale;
            // The region is lowercased and looked up in the configured region-to-locale setting;
            // only the first base failure may take this path.
            if (!triedRegionDefault && region != null && (regionLocale = Config.lookup(Config.getString("localization.default-locale-by-region", null), region.toLowerCase())) != null) {
                fallback = regionLocale;
            }
            if (fallback != null) {
                triedRegionDefault = true;
                languageCode = fallback;
                continue;
            }
            // No fallback locale: use a stored base for the requested code and fetch gifts and
            // regions for the current language.
            this.loadResource("l10nbase_" + languageCode);
            this.failed = false;
            this.downloadResource("l10ngifts_" + this.language);
            if (!this.failed) {
                this.downloadResource("l10nregions_" + this.language);
            }
            break;
        }
        // A failed last step reloads every table for this.language from storage.
        if (this.failed) {
            this.loadAll(callback);
        }
        if (Config.getBoolean("localization.can-change-language", false)) {
            final StatsRecorder stats = AppController.getInstance().messenger.getStatsRecorder();
            final FavoriteKey statKey = stats.getRecord(AppController.sessionInfoStat);
            stats.logEvent(statKey, "language.on-start.".concat(this.language));
            stats.logEvent(statKey, "locale.on-start.".concat(Config.getLocale()));
            // First-launch events are logged once; the preference written afterwards makes later
            // starts skip them.
            if (StringUtils.isEmpty(Preferences.getInstance().get("user.", "languageOnFirstLaunch"))) {
                stats.logEvent(statKey, "language.on-first-launch.".concat(this.language));
                stats.logEvent(statKey, "locale.on-first-launch.".concat(Config.getLocale()));
                Preferences.getInstance().put("user.", "languageOnFirstLaunch", Boolean.toString(true));
            }
        }
        FontRegistry.setCustomFontsEnabled(!this.locked, callback);
    }

    private void downloadResource(final String name) {
        DataSource resource;
        // With no cached table, an empty one of the matching type with version 0 is made, so
        // onChunk accepts any positive server version.
        if ((resource = (DataSource)this.resourceCache.get(name)) == null) {
            if (name.startsWith("l10nbase_")) {
                resource = new StringTable();
                ResourceRegistry.register(name, (L10nLoader.baseResourceClass == null) ? (L10nLoader.baseResourceClass = loadClassByName("StringTable")) : L10nLoader.baseResourceClass);
            }
            else {
                resource = new NameTable();
                ResourceRegistry.register(name, (L10nLoader.regionResourceClass == null) ? (L10nLoader.regionResourceClass = loadClassByName("NameTable")) : L10nLoader.regionResourceClass);
            }
            resource.name = name;
            resource.version = 0;
        }
        final StatsRecorder stats = AppController.getInstance().messenger.getStatsRecorder();
        final FavoriteKey statKey = stats.getRecord(AppController.sessionInfoStat);
        boolean shouldRequest = false;
        try {
            this.currentResource = resource;
            // A request goes out only when the app reports a version above the table's position
            // and messenger status 1 equals 2; a newer version with another status is a failure,
            // and no newer version does nothing yet still logs success.
            if (AppController.getInstance().getResourceVersion(this.currentResource.getName()) > this.currentResource.getPosition()) {
                if (AppController.getInstance().messenger.getStatus((byte)1) == 2) {
                    shouldRequest = true;
                }
                else {
                    this.failed = true;
                }
            }
            if (shouldRequest) {
                // Blocks until one of the transfer callbacks notifies the lock
                synchronized (this.lock) {
                    AppController.getInstance().messenger.request(this.currentResource.name, String.valueOf(this.currentResource.version), this);
                    try {
                        // Released when a transfer callback calls notifyAll.
                        this.lock.wait();
                    }
                    catch (InterruptedException ex) {
                        this.failed = true;
                        // Restores the interrupt flag so the caller can still see the
                        // interruption.
                        Thread.currentThread().interrupt();
                    }
                }
            }
            stats.logEvent(statKey, "download-l10n-resource." + name);
        }
        catch (Throwable t) {
            this.failed = true;
            stats.logFailure(statKey, "download-l10n-resource." + name);
            t.printStackTrace();
        }
        // The name leaves the cache after every attempt, success or not.
        this.resourceCache.remove(name);
    }

    /**
     * chunkIndex counts from 1 to chunkCount; each path that ends the transfer notifies the lock
     * to release downloadResource.
     */
    public final void onChunk(final long chunkCount, final long chunkIndex, final Object payload) {
        try {
            byte[] data;
            if (chunkIndex == 1L) {
                // The first chunk starts with the server's value for the resource, followed by its data
                final Chunk chunk;
                final int version = (int)((Long)(chunk = ((Envelope)payload).items()).next()).longValue();
                // A server value of 0 counts as failure.
                if (version == 0) {
                    this.failed = true;
                    synchronized (this.lock) {
                        this.lock.notifyAll();
                    }
                    return;
                }
                // Not newer than the held table: stop without changing it.
                if (version <= this.currentResource.version) {
                    synchronized (this.lock) {
                        this.lock.notifyAll();
                    }
                    return;
                }
                this.currentResource.version = version;
                if (!chunk.hasNext()) {
                    synchronized (this.lock) {
                        this.lock.notifyAll();
                    }
                    return;
                }
                final byte[] firstData = (byte[])chunk.next();
                // Capacity estimates total size from the first chunk, e.g. 4 chunks of 1000 bytes
                // reserve 4000.
                this.buffer = new ByteArrayOutputStream((int)chunkCount * firstData.length);
                data = firstData;
            }
            else {
                data = (byte[])payload;
            }
            this.buffer.write(data);
            // Only the last chunk triggers parsing, saving to storage and installing the table.
            if (chunkCount == chunkIndex) {
                this.currentResource.parse(this.buffer.toByteArray());
                try {
                    this.buffer.close();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
                this.buffer = null;
                MemoryMonitor.save(this.currentResource.name, this.currentResource);
                this.storeResource(this.currentResource);
                synchronized (this.lock) {
                    this.lock.notifyAll();
                }
                return;
            }
        }
        catch (Throwable t) {
            // Errors release the waiter without setting failed.
            t.printStackTrace();
            synchronized (this.lock) {
                this.lock.notifyAll();
            }
        }
    }

    public final void onError(final long status) {
        // Set before notifying so the waiting thread reads it on waking.
        this.failed = true;
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    /**
     * Same outcome as onError.
     */
    public final void onCancelled() {
        this.failed = true;
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    private void storeResource(final DataSource dataSource) {
        // Tables not ready are ignored, leaving the previous text and maps in place.
        if (!dataSource.isReady()) {
            return;
        }
        this.resourceCache.put(dataSource.name, dataSource);
        if (dataSource.name.startsWith("l10nbase_")) {
            final StringTable strings = (StringTable)dataSource;
            this.text = strings.text.toString();
            final int size = strings.lineOffsets.size();
            // The extra slot holds text.length() so getString can end the last real string there.
            this.offsets = new int[size + 1];
            for (int i = 0; i < size; ++i) {
                this.offsets[i] = (Integer)strings.lineOffsets.elementAt(i);
            }
            this.offsets[size] = this.text.length();
        }
        else if (dataSource.name.startsWith("l10nregions_")) {
            // The name prefix chooses which map is replaced.
            this.regionStrings = ((NameTable)dataSource).entries;
        }
        else if (dataSource.name.startsWith("l10ngifts_")) {
            this.giftStrings = ((NameTable)dataSource).entries;
        }
    }

    /**
     * Turns a missing class into an unchecked error, so callers need no checked exception
     * handling.
     */
    private static Class loadClassByName(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
