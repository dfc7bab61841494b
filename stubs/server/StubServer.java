import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * Stand-in for the program's server, which can't be had (stubs/server; plain JVM, not MIDlet code).
 * Usage: java -cp target/classes StubServer PORT [LOGIN:PASSWORD[:NAME[:GENDER[:BLUETOOTH-ADDRESS]]] ...]
 * (LOGIN = dial prefix + phone, as the client sends it). Both channels connect to PORT. All state lives in memory and
 * every answer is built from it; resources come from the data files beside this source (system property stub.data,
 * default stubs/server). Wire: the client's framing, SessionCodec and XOR cipher;
 * record shapes as Painter's decoders read them. Payments by SMS stay unpaid; coins are only
 * taken, never given, except by a test's own call to credit().
 */
public final class StubServer {
    final File data;
    final Map<Long, Acc> accounts = new LinkedHashMap<>();
    final List<Msg> messages = new ArrayList<>();
    final List<Conn> conns = new ArrayList<>();
    final List<String> complaints = new ArrayList<>();
    final List<Object[]> reports = new ArrayList<>();
    final List<Object[]> broadcasts = new ArrayList<>();   // {entryId, authorId, region, text}
    final Map<Long, byte[]> photos = new HashMap<>();       // photo id -> picture (avatars and photo messages)
    final Map<String, List<String>> deviceNotes = new HashMap<>();
    long nextId = 1000;

    StubServer(File data) {
        this.data = data;
        Acc support = new Acc(1, "", "", "Служба поддержки");
        accounts.put(support.id, support);
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length)).loadBroadcasts("broadcasts.txt");
        Thread.sleep(Long.MAX_VALUE);
    }

    /** Listens on the port in a background thread, with accounts LOGIN:PASSWORD[:NAME[:GENDER[:BLUETOOTH-ADDRESS]]] (GENDER m or f). */
    static StubServer start(int port, String... accounts) throws IOException {
        StubServer server = new StubServer(new File(System.getProperty("stub.data", "stubs/server")));
        for (String account : accounts) {
            String[] fields = account.split(":");
            Acc acc = server.register(fields[0], hash(fields[0], fields[1]));
            acc.name = fields.length > 2 ? fields[2] : fields[0];
            acc.male = fields.length < 4 || !fields[3].equals("f");
            acc.bluetooth = fields.length > 4 ? fields[4] : null;
            System.out.println("account " + acc.id + " " + fields[0] + " " + acc.name);
        }
        ServerSocket socket = new ServerSocket(port);
        Thread t = new Thread(() -> server.listen(socket), "StubServer");
        t.setDaemon(true);
        t.start();
        return server;
    }

    void listen(ServerSocket socket) {
        try {
            while (true) {
                Conn c = new Conn(socket.accept());
                synchronized (this) {
                    conns.add(c);
                }
                new Thread(c, "StubServer connection").start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** A test's own call: adds coins to an account (nothing else ever does). */
    synchronized void credit(long id, int coins) {
        acc(id).balance += coins;
        push(id, 53, new Object[] {(long) acc(id).balance});
    }

    /** A test's own call: posts a regional broadcast entry (the client has no command for it). */
    synchronized void broadcast(long authorId, String region, String text) {
        Object[] b = {++nextId, authorId, region, text};
        broadcasts.add(0, b);
        for (Conn c : new ArrayList<>(conns)) {
            if (c.user != null) {
                c.push(29, new Object[] {chatEntry(b, c.user), region});
            }
        }
    }

    /** The Эфир entries of the data file (lines region|author|text), each author an account of its own without a login. */
    synchronized void loadBroadcasts(String file) throws IOException {
        Map<String, Acc> authors = new HashMap<>();
        for (String line : lines(file)) {
            String[] fields = line.split("\\|", 3);
            if (fields.length == 3 && !line.startsWith("#")) {
                String[] nameAndGender = fields[1].split(":");
                Acc author = authors.computeIfAbsent(nameAndGender[0], name -> new Acc(++nextId, "", "", name));
                author.male = nameAndGender.length < 2 || !nameAndGender[1].equals("f");
                accounts.put(author.id, author);
                broadcasts.add(new Object[] {++nextId, author.id, fields[0], fields[2]});
            }
        }
    }

    /** A test's own call: a moderator takes a broadcast entry down (push 43 to everyone logged in). */
    synchronized void removeBroadcast(long entryId) {
        broadcasts.removeIf(b -> (Long) b[0] == entryId);
        pushAll(43, new Object[] {entryId});
    }

    /** A test's own call: the operators' notice to everyone logged in (push 21). */
    synchronized void notice(String text) {
        pushAll(21, new Object[] {text});
    }

    synchronized Acc register(String login, String hash) {
        Acc a = new Acc(++nextId, login, hash, login);
        a.region = login.startsWith("7") ? "1" : login.startsWith("380") ? "2" : login.startsWith("375") ? "3" : ""; // home: the dial code's country
        accounts.put(a.id, a);
        return a;
    }

    // ---------------------------------------------------------------- model

    static final class Acc {
        final long id;
        final String login;
        String hash, name, first = "", last = "", nick = "", status = "", city = "", interests = "", about = "", region = "";
        String bluetooth;
        int year, month, day, balance, level, rating, positive, negative, logins;
        long photoId, lastVisit = System.currentTimeMillis(), lastPasswordChange; // registering is a visit
        boolean deleted, male = true, photoBlocked;
        final Set<Long> friends = new HashSet<>(), requests = new HashSet<>(),
                ignored = new HashSet<>(), packs = new HashSet<>();
        final List<Object[]> events = new ArrayList<>();       // {type, ownerId, time, context}
        final List<Object[]> notices = new ArrayList<>();      // {id, kind, time, fromId, seen}
        final Map<Long, Long> guests = new LinkedHashMap<>();  // visitor -> time
        final List<Object[]> gifts = new ArrayList<>();        // {giftImageKey, recordId, fromId, text, time}
        final Map<String, Boolean> flags = new HashMap<>();
        final Map<String, Object[]> devices = new LinkedHashMap<>(); // address -> {name, type, firstSeen, lastSeen}
        final Map<Long, byte[]> uploads = new HashMap<>();
        final Map<Long, String> attributes = new HashMap<>(); // the numbered settings the client sent (81)

        Acc(long id, String login, String hash, String name) {
            this.id = id;
            this.login = login;
            this.hash = hash;
            this.name = name;
        }
    }

    static final class Msg {
        final long id, from, to, time = System.currentTimeMillis();
        final int type;
        final Object body;
        boolean read;

        Msg(long id, long from, long to, int type, Object body) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.type = type;
            this.body = body;
        }
    }

    Acc acc(Object id) {
        return id instanceof Long ? accounts.get(id) : null;
    }

    boolean online(long id) {
        for (Conn c : conns) {
            if (c.user != null && c.user.id == id) {
                return true;
            }
        }
        return false;
    }

    /** Sends a push to every command connection logged in. */
    void pushAll(int cmd, Object[] values) {
        for (Conn c : new ArrayList<>(conns)) {
            if (c.user != null) {
                c.push(cmd, values);
            }
        }
    }

    /** Sends a push to every command connection logged in as the account. */
    void push(long id, int cmd, Object[] values) {
        for (Conn c : new ArrayList<>(conns)) {
            if (c.user != null && c.user.id == id) {
                c.push(cmd, values);
            }
        }
    }

    // ---------------------------------------------------------------- record shapes (Painter's decoders)

    static ObjectList env(Object... values) {
        ObjectList e = new ObjectList();
        for (Object v : values) {
            e.add(v);
        }
        return e;
    }

    static Envelope[] envs(List<ObjectList> list) {
        return list.toArray(new Envelope[0]);
    }

    /** CONTACT, long form: {Long[]{id, photoId, year, month0, day}, String[]{name, city, nick, status, interests, about},
     *  online, Boolean[]{friend, male, mobile, restricted, photoMessagesRefused}}. */
    ObjectList contact(Acc a, Acc viewer) {
        return env(new Long[] {a.id, a.photoBlocked ? 0L : a.photoId, (long) a.year, (long) a.month, (long) a.day},
                new String[] {a.name, a.city, a.nick, a.status, a.interests, a.about}, online(a.id),
                new Boolean[] {viewer.friends.contains(a.id), a.male, Boolean.TRUE, a.deleted || a.ignored.contains(viewer.id),
                        a.ignored.contains(viewer.id)});
    }

    /** MESSAGE: {Long[]{msgId, peerId (the other user of the dialog), time, type}, Boolean[]{read, incoming}, body}. */
    static ObjectList message(Msg m, Acc viewer) {
        return env(new Long[] {m.id, m.to == viewer.id ? m.from : m.to, m.time, (long) m.type}, new Boolean[] {m.read, m.to == viewer.id},
                m.body);
    }

    /** REMINDER: {Long[]{type, ownerId, time}, Envelope ctx}: 1 {CONTACT friend}, 2 {String status}, 4 {Long photoId}. */
    ObjectList event(Object[] e, Acc viewer) {
        Object ctx = e[3] instanceof Acc ? contact((Acc) e[3], viewer) : e[3];
        return env(new Long[] {(long) (Integer) e[0], (Long) e[1], (Long) e[2]}, env(ctx));
    }

    /** NOTICE: {Long[]{id, kind (0 request, 1 accepted), time}, CONTACT, Boolean seen}. */
    ObjectList notice(Object[] n, Acc viewer) {
        return env(new Long[] {(Long) n[0], (long) (Integer) n[1], (Long) n[2]}, contact(acc(n[3]), viewer), n[4]);
    }

    /** CHAT ENTRY of a broadcast: {CONTACT author, String text, Long[]{0, entryId}}. */
    ObjectList chatEntry(Object[] b, Acc viewer) {
        return env(contact(acc(b[1]), viewer), b[3], new Long[] {0L, (Long) b[0]});
    }

    /** DEVICE: {String[]{address, name, type}, Long[]{firstSeen, lastSeen, placedAt, time}, CONTACT owner | Long noteCount}. */
    ObjectList device(String address, Object[] d, Acc viewer) {
        Acc owner = null;
        for (Acc a : accounts.values()) {
            if (address.equals(a.bluetooth) && !a.deleted) {
                owner = a;
            }
        }
        long now = System.currentTimeMillis();
        return env(new String[] {address, (String) d[0], (String) d[1]}, new Long[] {(Long) d[2], (Long) d[3], now, now},
                owner != null ? contact(owner, viewer) : (long) deviceNotes.getOrDefault(address, new ArrayList<>()).size());
    }

    void addEvent(Acc owner, int type, Object ctx) {
        Object[] e = {type, owner.id, System.currentTimeMillis(), ctx};
        owner.events.add(0, e);
        for (Long f : owner.friends) {
            push(f, 22, new Object[] {event(e, acc(f))});
        }
    }

    void addNotice(Acc to, int kind, Acc from) {
        Object[] n = {++nextId, kind, System.currentTimeMillis(), from.id, Boolean.FALSE};
        to.notices.add(0, n);
        push(to.id, 110, new Object[] {notice(n, to)});
    }

    /** Stores a message and pushes it (9) to the recipient unless the recipient ignores the sender (has put him on the black list). */
    Msg store(Acc from, long to, int type, Object body) {
        Msg m = new Msg(++nextId, from.id, to, type, body);
        messages.add(m);
        Acc recipient = acc(to);
        if (recipient != null && !recipient.ignored.contains(from.id)) {
            push(to, 9, new Object[] {message(m, recipient)});
        }
        return m;
    }

    /** Paged reply {Boolean[]{?, hasMore}, Envelope[] items} of the items from the offset of args[0] = Long[]{count, offset}. */
    static Object[] page(List<ObjectList> all, Object[] args) {
        Long[] p = (Long[]) args[0];
        int offset = Math.min(p[1].intValue(), all.size()), end = Math.min(offset + p[0].intValue(), all.size());
        return new Object[] {new Boolean[] {Boolean.FALSE, end < all.size()}, envs(all.subList(offset, end))};
    }

    List<ObjectList> contacts(Iterable<Long> ids, Acc viewer) {
        List<ObjectList> out = new ArrayList<>();
        for (Long id : ids) {
            if (!acc(id).deleted) {
                out.add(contact(acc(id), viewer));
            }
        }
        return out;
    }

    ObjectList guest(long visitor, Acc host) {
        return env(contact(acc(visitor), host), host.guests.get(visitor));
    }

    // ---------------------------------------------------------------- catalogs and tariffs

    /** Gift categories: {categoryId, giftId, price in coins, giftId, price, ...}. */
    static final long[][] GIFTS = {{1, 101, 0, 102, 0, 103, 0}, {2, 201, 5, 202, 10, 203, 20}};
    /** Sticker packs: {packId, iconKey, price in coins, days (0 = for ever), stickerIds...}. */
    static final long[][] PACKS = {{1, 1, 0, 0, 11, 12, 13, 14}, {2, 2, 15, 30, 21, 22, 23, 24}};

    static long giftPrice(long giftId) {
        for (long[] c : GIFTS) {
            for (int i = 1; i < c.length; i += 2) {
                if (c[i] == giftId) {
                    return c[i + 1];
                }
            }
        }
        return -1;
    }

    static long[] pack(Object id) {
        for (long[] p : PACKS) {
            if (id instanceof Long && p[0] == (Long) id) {
                return p;
            }
        }
        return null;
    }

    static long[] packOfSticker(long sticker) {
        for (long[] p : PACKS) {
            for (int i = 4; i < p.length; i++) {
                if (p[i] == sticker) {
                    return p;
                }
            }
        }
        return null;
    }

    /** Tariff rows (command 60) from tariffs.txt: code|shortNumber|smsPrefix|price|coins|currency|label. */
    List<String[]> tariffs() throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : lines("tariffs.txt")) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\\|", -1));
            }
        }
        return rows;
    }

    /** The coin price of a tariff code; -1 (never payable) if there is none. */
    int coins(String code) throws IOException {
        for (String[] row : tariffs()) {
            if (row[0].equals(code)) {
                return Integer.parseInt(row[4]);
            }
        }
        return -1;
    }

    /** Takes the price from the balance only when the balance covers it. */
    static boolean pay(Acc me, long price) {
        if (price < 0 || me.balance < price) {
            return false;
        }
        me.balance -= price;
        return true;
    }

    /** Payment reply {Long status (0 ok, 1 waits for the SMS, 2 error, 10 user deleted), Long balance, third, fourth}. */
    static Object[] payment(int status, Acc me, Object third, Object fourth) {
        return new Object[] {(long) status, (long) me.balance, third, fourth};
    }

    // ---------------------------------------------------------------- channel 0 commands

    /** Answers one command: the reply values, or null (an error reply) when it has none for this connection. */
    synchronized Object[] handle(Conn c, int cmd, Object[] args) throws IOException {
        if (cmd == 1) { // registration {login, hash}
            for (Acc a : accounts.values()) {
                if (!a.deleted && a.login.equals(args[0])) {
                    return new Object[] {1L};
                }
            }
            register((String) args[0], (String) args[1]);
            return new Object[] {0L};
        }
        if (cmd == 2) {
            return login(c, (String) args[0], (String) args[1], (String) args[2]);
        }
        if (cmd == 114) { // password recovery: the new password goes out "by SMS" (printed)
            for (Acc a : accounts.values()) {
                if (!a.deleted && a.login.equals(args[0])) {
                    String password = String.valueOf(100000 + new Random().nextInt(900000));
                    a.hash = hash(a.login, password);
                    System.out.println("SMS to " + a.login + ": " + password);
                    return new Object[] {0L};
                }
            }
            return new Object[] {1L};
        }
        if (cmd == 115) { // regions (asked at start, before the login): no newer tree than the client's own pack
            return new Object[] {new Boolean[] {Boolean.FALSE, Boolean.FALSE}, null, 0L};
        }
        Acc me = c.user;
        if (me == null) {
            return null;
        }
        me.lastVisit = System.currentTimeMillis();
        Acc other = acc(args.length > 0 ? args[0] : null);
        long gone = other == null || other.deleted ? 10 : 0;
        switch (cmd) {
            case 150: // stats report {4, entries} / {6, error dump}
                reports.add(args);
                return new Object[0];
            case 3: // logout
                c.user = null;
                return new Object[0];
            case 4: { // a device met over Bluetooth {String[]{address, name, type}}
                String[] d = (String[]) args[0];
                long now = System.currentTimeMillis();
                Object[] known = me.devices.get(d[0]);
                Object[] rec = {d[1], d[2], known == null ? now : known[2], known == null ? 0L : now}; // last 0: met once
                me.devices.put(d[0], rec);
                return new Object[] {device(d[0], rec, me)};
            }
            case 5:
                return new Object[0];
            case 6: // own status text
                me.status = (String) args[0];
                addEvent(me, 2, me.status);
                return new Object[0];
            case 8: { // message {Long recipient, String text}: 0 stored, 2 recipient offline, 3 refused, 10 deleted
                if (gone != 0) {
                    return new Object[] {null, 10L};
                }
                if (other.ignored.contains(me.id)) { // refused: not delivered, so not kept
                    return new Object[] {null, 3L};
                }
                Msg m = store(me, (Long) args[0], 0, args[1]);
                return new Object[] {m.id, online(other.id) || other.id == 1 ? 0L : 2L};
            }
            case 10: { // incoming (TRUE) / outgoing (FALSE) messages, newest first
                boolean in = args.length < 2 || Boolean.TRUE.equals(args[1]);
                List<ObjectList> out = new ArrayList<>();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    Msg m = messages.get(i);
                    if (in ? m.to == me.id : m.from == me.id) {
                        out.add(message(m, me));
                    }
                }
                return page(out, args);
            }
            case 12: { // the dialog with one user {Long[]{count, offset, userId}}
                long with = ((Long[]) args[0])[2];
                List<ObjectList> out = new ArrayList<>();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    Msg m = messages.get(i);
                    if (m.from == me.id && m.to == with || m.to == me.id && m.from == with) {
                        out.add(message(m, me));
                    }
                }
                return page(out, args);
            }
            case 14:
                return page(search(me, args.length > 1 && args[1] instanceof Envelope ? ((Envelope) args[1]).toArray() : new Object[11]), args);
            case 15: { // ask for friendship, or accept the other's request
                if (gone != 0 || other == me) {
                    return new Object[] {gone};
                }
                if (me.requests.remove(other.id)) {
                    me.friends.add(other.id);
                    other.friends.add(me.id);
                    push(other.id, 35, new Object[] {contact(me, other), Boolean.TRUE});
                    push(me.id, 35, new Object[] {contact(other, me), online(other.id)}); // the accepting phone too
                    addNotice(other, 1, me);
                    addEvent(me, 1, other);
                    addEvent(other, 1, me);
                } else if (!other.friends.contains(me.id) && !other.ignored.contains(me.id) && other.requests.add(me.id)) {
                    addNotice(other, 0, me);
                }
                return new Object[] {0L};
            }
            case 16: // remove from friends (the client's row action removeFriend, texts 217/218)
                if (gone == 0) {
                    me.friends.remove(other.id);
                    other.friends.remove(me.id);
                }
                return new Object[] {gone};
            case 17:
                return page(contacts(me.friends, me), args);
            case 23: { // events of my friends and mine, newest first {Long offset, Long lastTime|null}
                List<Object[]> all = new ArrayList<>(me.events);
                for (Long f : me.friends) {
                    all.addAll(acc(f).events);
                }
                all.sort((x, y) -> Long.compare((Long) y[2], (Long) x[2]));
                List<ObjectList> out = new ArrayList<>();
                for (Object[] e : all) {
                    out.add(event(e, me));
                }
                return page(out, new Object[] {new Long[] {10L, (Long) args[0]}});
            }
            case 26:
                return rating(me);
            case 27: { // broadcasts of a region {Long count, String region, null}
                List<ObjectList> out = new ArrayList<>();
                for (Object[] b : broadcasts) {
                    if (b[2].equals(args[1]) && out.size() < (Long) args[0]) {
                        out.add(chatEntry(b, me));
                    }
                }
                return new Object[] {Boolean.FALSE, envs(out)};
            }
            case 30: { // own profile {String[]{first, last, city, interests, about}, Long[]{year, month0, day} | null}
                String[] texts = (String[]) args[0];
                me.first = texts[0];
                me.last = texts[1];
                me.city = texts[2];
                me.interests = texts[3];
                me.about = texts[4];
                if (args[1] != null) {
                    Long[] birth = (Long[]) args[1];
                    me.year = birth[0].intValue();
                    me.month = birth[1].intValue();
                    me.day = birth[2].intValue();
                }
                return new Object[0];
            }
            case 31: { // a profile; looking at it makes me the owner's guest (push 77)
                if (other == null) {
                    return null;
                }
                if (other != me) {
                    other.guests.remove(me.id);
                    other.guests.put(me.id, System.currentTimeMillis());
                    push(other.id, 77, new Object[] {Boolean.FALSE, new Envelope[] {guest(me.id, other)}});
                }
                long region = 0;
                try {
                    region = Long.parseLong(other.region);
                } catch (NumberFormatException e) {
                    // not numeric
                }
                return new Object[] {contact(other, me), new String[] {other.first, other.last, other.interests, other.about},
                        new Long[] {other.lastVisit, region}, new Long[] {(long) other.level, (long) other.positive,
                        (long) other.negative, (long) other.rating}, me.friends.contains(other.id)};
            }
            case 33: { // read receipt {Long[]{msgId, 0}}: the sender learns it (push 34)
                Long id = ((Long[]) args[0])[0];
                for (Msg m : messages) {
                    if (id == m.id && m.to == me.id && !m.read) {
                        m.read = true;
                        push(m.from, 34, new Object[] {me.id});
                    }
                }
                return new Object[0];
            }
            case 36: { // the devices I met
                List<ObjectList> out = new ArrayList<>();
                for (Map.Entry<String, Object[]> d : me.devices.entrySet()) {
                    out.add(device(d.getKey(), d.getValue(), me));
                }
                return new Object[] {Boolean.FALSE, envs(out)};
            }
            case 40: {
                Long[] ids = new Long[GIFTS.length];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = GIFTS[i][0];
                }
                return new Object[] {Boolean.FALSE, ids};
            }
            case 41: {
                for (long[] g : GIFTS) {
                    if (args[1].equals(g[0])) {
                        Long[] ids = new Long[g.length / 2];
                        for (int i = 0; i < ids.length; i++) {
                            ids[i] = g[1 + 2 * i];
                        }
                        return new Object[] {Boolean.FALSE, ids};
                    }
                }
                return new Object[] {Boolean.FALSE, new Long[0]};
            }
            case 42: // links/ads {Long[]{count, 0}, lang}: ads.txt lines "label|text|name"
                List<ObjectList> ads = new ArrayList<>();
                for (String line : lines("ads.txt")) {
                    if (!line.trim().isEmpty() && ads.size() < ((Long[]) args[0])[0]) {
                        ads.add(env((long) ads.size() + 1, line.split("\\|", -1)));
                    }
                }
                return new Object[] {Boolean.FALSE, envs(ads)};
            case 44: // ignore
                if (gone == 0) {
                    me.ignored.add(other.id);
                }
                return new Object[] {gone};
            case 45: { // gifts a user received {Long[]{count, offset}, Long userId} -> {?, Long total, items}
                Acc owner = acc(args[1]);
                List<ObjectList> out = new ArrayList<>();
                for (Object[] g : owner.gifts) {
                    out.add(env(new Long[] {(Long) g[0], (Long) g[1]}, contact(acc(g[2]), me), g[3], g[4]));
                }
                Object[] p = page(out, args);
                return new Object[] {p[0], (long) out.size(), p[1]};
            }
            case 46: // reject a friendship request (the asking user is told nothing: push 35 is a new friend)
                if (other != null) {
                    me.requests.remove(other.id);
                }
                return new Object[0];
            case 51: {
                List<ObjectList> out = new ArrayList<>();
                for (Long id : (Long[]) args[0]) {
                    if (acc(id) != null) {
                        out.add(contact(acc(id), me));
                    }
                }
                return new Object[] {Boolean.FALSE, envs(out)};
            }
            case 54: { // vote {Long userId, Boolean for, Long paymentId | null}
                if (gone != 0) {
                    return payment(10, me, null, null);
                }
                if (args[2] != null) {
                    return payment(1, me, null, null); // paid by SMS: never paid here
                }
                if (!pay(me, coins("e"))) {
                    return payment(2, me, null, null);
                }
                boolean up = (Boolean) args[1];
                other.rating += up ? 1 : -1;
                if (up) {
                    other.positive++;
                } else {
                    other.negative++;
                }
                return payment(0, me, store(me, other.id, up ? 1 : 2, null).id, null);
            }
            case 56: // rating raise with coins
                if (!pay(me, coins("4"))) {
                    return payment(2, me, null, null);
                }
                me.rating += 10;
                return payment(0, me, null, null);
            case 57: { // gift {Long userId, Long giftId, String text}
                if (gone != 0) {
                    return payment(10, me, null, null);
                }
                long gift = (Long) args[1];
                if (!pay(me, giftPrice(gift))) {
                    return payment(2, me, null, null);
                }
                Msg m = store(me, other.id, 3, env(gift, args[2]));
                other.gifts.add(0, new Object[] {gift, m.id, me.id, args[2], m.time});
                return payment(0, me, m.id, null);
            }
            case 60:
                return new Object[] {tariffs().toArray(new Object[0])};
            case 62: { // own photo {Long[]{chunkNo, chunkCount}, byte[]}: 0 next, 1 error
                Long[] p = (Long[]) args[0];
                if (!append(me, 0, p[0], (byte[]) args[1])) {
                    return new Object[] {1L};
                }
                if (p[0] + 1 == p[1]) {
                    me.photoId = ++nextId;
                    photos.put(me.photoId, me.uploads.remove(0L));
                    me.photoBlocked = false;
                    addEvent(me, 4, me.photoId);
                }
                return new Object[] {0L};
            }
            case 72:
            case 73:
                return new Object[0];
            case 74: // complaint about a photo {Long[]{userId, photoId}}
            case 84: // complaint about a message {Long userId}
                complaints.add(me.id + " " + cmd + " " + Arrays.deepToString(args));
                System.out.println("complaint " + complaints.get(complaints.size() - 1)); // the moderators' queue
                return new Object[0];
            case 75: // note on a device {String[]{address, text}}
                deviceNotes.computeIfAbsent(((String[]) args[0])[0], k -> new ArrayList<>()).add(((String[]) args[0])[1]);
                return new Object[0];
            case 77: {
                List<ObjectList> out = new ArrayList<>();
                List<Long> ids = new ArrayList<>(me.guests.keySet());
                for (int i = ids.size() - 1; i >= 0; i--) {
                    out.add(guest(ids.get(i), me));
                }
                return page(out, args);
            }
            case 78: // the black list: the users I ignore (44 puts them on it, 97 takes them off)
                return page(contacts(me.ignored, me), args);
            case 81: { // attributes {Long[] ids[, String[] values]}: values sent are kept; the reply has those asked that are kept
                List<Long> ids = new ArrayList<>();
                List<String> values = new ArrayList<>();
                for (int i = 0; i < ((Long[]) args[0]).length; i++) {
                    Long id = ((Long[]) args[0])[i];
                    if (args.length > 1) {
                        me.attributes.put(id, ((String[]) args[1])[i]);
                    }
                    if (me.attributes.containsKey(id)) {
                        ids.add(id);
                        values.add(me.attributes.get(id));
                    }
                }
                return new Object[] {ids.toArray(new Long[0]), values.toArray(new String[0])};
            }
            case 86: // unblock own photo with coins
                if (!pay(me, coins("b"))) {
                    return payment(2, me, null, null);
                }
                me.photoBlocked = false;
                return payment(0, me, null, null);
            case 97:
                if (other != null) {
                    me.ignored.remove(other.id);
                }
                return new Object[0];
            case 103: { // phone book {Object[] of String[]{name, phone, email}} -> {Envelope[] {CONTACT, String[]{name, phone}}}
                List<ObjectList> out = new ArrayList<>();
                for (Object o : (Object[]) args[0]) {
                    String[] entry = (String[]) o;
                    String phone = entry[1] == null ? "" : entry[1].replaceAll("\\D", "");
                    for (Acc a : accounts.values()) {
                        if (!a.deleted && a != me && phone.length() > 5 && a.login.endsWith(phone)) {
                            out.add(env(contact(a, me), new String[] {entry[0], entry[1]}));
                        }
                    }
                }
                return new Object[] {envs(out)};
            }
            case 104: { // fellows: users I wrote with who are not friends
                Set<Long> ids = new LinkedHashSet<>();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    Msg m = messages.get(i);
                    long peer = m.from == me.id ? m.to : m.to == me.id ? m.from : 1;
                    if (peer != 1 && !me.friends.contains(peer)) {
                        ids.add(peer);
                    }
                }
                return page(contacts(ids, me), args);
            }
            case 107: { // flags {Object[]{Long[]{a, b}}} -> {Envelope[]{{key, Boolean}}}
                Long[] key = (Long[]) ((Object[]) args[0])[0];
                return new Object[] {new Envelope[] {env(key, me.flags.getOrDefault(Arrays.toString(key), Boolean.FALSE))}};
            }
            case 108:
                me.flags.put(Arrays.toString((Long[]) ((Object[]) args[0])[0]), Boolean.TRUE);
                return new Object[0];
            case 111: {
                List<ObjectList> out = new ArrayList<>();
                for (Object[] n : me.notices) {
                    out.add(notice(n, me));
                }
                return page(out, args);
            }
            case 112: // notice seen {Long id, Long 1}
                for (Object[] n : me.notices) {
                    if (n[0].equals(args[0])) {
                        n[4] = Boolean.TRUE;
                    }
                }
                return new Object[0];
            case 113: { // password {String[]{hash of the old one, new one}}: 0 ok, 1 bad old, 2 too weak, 3 too often
                String[] passwords = (String[]) args[0];
                if (!passwords[0].equals(me.hash)) {
                    return new Object[] {1L};
                }
                if (passwords[1].length() < 4 || passwords[1].equals(me.login)) {
                    return new Object[] {2L};
                }
                if (System.currentTimeMillis() - me.lastPasswordChange < 60000) {
                    return new Object[] {3L};
                }
                me.hash = hash(me.login, passwords[1]);
                me.lastPasswordChange = System.currentTimeMillis();
                return new Object[] {0L};
            }
            case 123: // clean the history with a user
                messages.removeIf(m -> m.from == me.id && m.to == other.id || m.to == me.id && m.from == other.id);
                return new Object[0];
            case 126: { // sticker packs: {Long[]{id, iconKey, price, stickerCount, expiry if bought now, expiry}, {fromOwner, owned}}
                List<ObjectList> out = new ArrayList<>();
                long now = System.currentTimeMillis();
                for (long[] p : PACKS) {
                    boolean own = p[2] == 0 || me.packs.contains(p[0]);
                    out.add(env(new Long[] {p[0], p[1], p[2], (long) p.length - 4, p[3] == 0 ? 0 : now + p[3] * 86400000L, 0L},
                            new Boolean[] {Boolean.FALSE, own}));
                }
                return new Object[] {Boolean.FALSE, envs(out)};
            }
            case 127: {
                long[] p = pack(args[1]);
                Long[] ids = new Long[p == null ? 0 : p.length - 4];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = p[4 + i];
                }
                return new Object[] {Boolean.FALSE, ids};
            }
            case 128: { // sticker message {Long userId, Long stickerId} -> {msgId, 4 = pack not owned}
                long[] p = packOfSticker((Long) args[1]);
                if (gone != 0 || p == null || p[2] != 0 && !me.packs.contains(p[0])) {
                    return new Object[] {null, gone != 0 ? gone : 4L};
                }
                return new Object[] {store(me, other.id, 4, args[1]).id, 0L};
            }
            case 129: { // sticker pack with coins {Long packId, Long price}
                long[] p = pack(args[0]);
                if (p != null && me.packs.contains(p[0])) {
                    return payment(3, me, args[0], null);
                }
                if (p == null || !pay(me, p[2])) {
                    return payment(2, me, args[0], null);
                }
                me.packs.add(p[0]);
                return payment(0, me, args[0], null);
            }
            case 135:
                return new Object[] {""};
            case 137: { // photo message {Long[]{userId, chunkNo, chunkCount}, Long id | null, byte[]} -> {code, id}
                Long[] p = (Long[]) args[0];
                Acc to = acc(p[0]);
                if (to == null || to.deleted) {
                    return new Object[] {10L, null};
                }
                if (to.ignored.contains(me.id)) {
                    return new Object[] {7L, null};
                }
                long key = args[1] == null ? ++nextId : (Long) args[1];
                if (!append(me, key, p[1], (byte[]) args[2])) {
                    return new Object[] {2L, key};
                }
                if (p[1] + 1 == p[2]) {
                    byte[] photo = me.uploads.remove(key);
                    photos.put(key, photo);
                    BufferedImage img = ImageIO.read(new ByteArrayInputStream(photo));
                    Long[] size = {key, img == null ? 1L : img.getWidth(), img == null ? 1L : img.getHeight()};
                    Msg m = store(me, to.id, 5, env(size, Boolean.TRUE));
                    push(me.id, 137, new Object[] {3L, key, message(m, me)});
                }
                return new Object[] {0L, key};
            }
            case 140: // delete own profile
                me.deleted = true;
                for (Acc a : accounts.values()) {
                    if (a.friends.remove(me.id)) {
                        push(a.id, 18, new Object[] {me.id, Boolean.FALSE});
                    }
                }
                return new Object[] {0L};
            default:
                return null;
        }
    }

    static boolean append(Acc me, long key, long chunk, byte[] data) throws IOException {
        byte[] old = chunk == 0 ? new byte[0] : me.uploads.get(key);
        if (old == null) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(old);
        out.write(data);
        me.uploads.put(key, out.toByteArray());
        return true;
    }

    /** Ranks {?, Envelope[] {CONTACT, Long rating} (first = leader or empty), Long[]{my rating, my place}}. */
    Object[] rating(Acc me) {
        List<Acc> all = new ArrayList<>();
        for (Acc a : accounts.values()) {
            if (!a.deleted && a.id != 1) {
                all.add(a);
            }
        }
        all.sort((x, y) -> y.rating - x.rating);
        List<ObjectList> ranks = new ArrayList<>();
        for (Acc a : all) {
            ranks.add(env(contact(a, me), (long) a.rating));
        }
        if (all.isEmpty() || all.get(0).rating <= 0) {
            ranks.add(0, env());
        }
        return new Object[] {Boolean.FALSE, envs(ranks), new Long[] {(long) me.rating, (long) all.indexOf(me) + 1}};
    }

    /** Search by keyword, name, nick, surname, gender, city, district, region, online, age from, age to. */
    List<ObjectList> search(Acc me, Object[] v) {
        List<ObjectList> out = new ArrayList<>();
        int year = java.time.Year.now().getValue();
        for (Acc a : accounts.values()) {
            int age = a.year == 0 ? -1 : year - a.year;
            if (a != me && !a.deleted && a.id != 1 && has(a.name + ' ' + a.status + ' ' + a.interests + ' ' + a.about, v[0])
                    && has(a.first + ' ' + a.name, v[1]) && has(a.nick, v[2]) && has(a.last, v[3])
                    && (v[4] == null || v[4].equals(a.male)) && has(a.city, v[5]) && has(a.city, v[6]) && has(a.region, v[7])
                    && (!Boolean.TRUE.equals(v[8]) || online(a.id))
                    && (age < 0 || (v[9] == null || age >= (Long) v[9]) && (v[10] == null || age <= (Long) v[10]))) { // an age not given is no bar
                out.add(contact(a, me));
            }
        }
        return out;
    }

    static boolean has(String field, Object wanted) {
        return !(wanted instanceof String) || field.toLowerCase().contains(((String) wanted).toLowerCase());
    }

    /** Login {login, hash, region} -> {ok, CONTACT me, Long[]{coins, level, logins, accountType, syncState}, options, notOperator};
     *  syncState 1: the client asks for its own profile (31: its region, names). */
    Object[] login(Conn c, String login, String hash, String region) {
        for (Acc a : accounts.values()) {
            if (!a.deleted && a.login.equals(login) && a.hash.equals(hash)) {
                c.user = a;
                if (!region.isEmpty()) {
                    a.region = region;
                }
                a.lastVisit = System.currentTimeMillis();
                return new Object[] {Boolean.TRUE, contact(a, a), new Long[] {(long) a.balance, (long) a.level, (long) ++a.logins,
                        5L, 1L}, 0L, Boolean.FALSE}; // account type 5: registered with a phone and a password
            }
        }
        return new Object[] {Boolean.FALSE};
    }

    /** Config.saltPassword(login, password) of the client: FNV-1a 64 of "login:password". */
    static String hash(String login, String password) {
        long h = 0xcbf29ce484222325L;
        for (byte b : (login + ":" + password).getBytes(StandardCharsets.UTF_8)) {
            h = (h ^ (b & 0xff)) * 0x100000001b3L;
        }
        return Long.toString(h >>> 4, 16) + Long.toString(h & 15, 16);
    }

    // ---------------------------------------------------------------- resources (channel 1)

    List<String> lines(String file) throws IOException {
        File f = new File(data, file);
        return f.exists() ? Files.readAllLines(f.toPath(), StandardCharsets.UTF_8) : new ArrayList<>();
    }

    /** The data file a resource is made from; null if there is none. */
    File source(String name) {
        String file = name.startsWith("l10nresources_") ? "l10nresources.txt" : name.startsWith("l10nsmiles_") ? "l10nsmiles.txt"
                : name + ".txt";
        File f = new File(data, file);
        return f.exists() ? f : null;
    }

    /** A resource's version: the time of its data file, in seconds. */
    int version(String name) {
        File f = source(name);
        return f == null ? 0 : (int) (f.lastModified() / 1000);
    }

    /** The bytes of a resource as the client's parsers read them. */
    byte[] resource(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (name.startsWith("l10nbase_")) { // line N = string N ("id=text" lines in the data file)
            List<String> strings = new ArrayList<>();
            for (String line : lines(name + ".txt")) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    int id = Integer.parseInt(line.substring(0, eq));
                    while (strings.size() <= id) {
                        strings.add("");
                    }
                    strings.set(id, line.substring(eq + 1));
                }
            }
            bytes.write(String.join("\n", strings).getBytes(StandardCharsets.UTF_8));
        } else if (name.startsWith("l10nresources_") || name.startsWith("l10nsmiles_") || name.equals("l10nsounds")) {
            // bundle: int count, then {byte kind (0 picture, 2 data), UTF name, int length, bytes}; a picture or sound
            // without a file NAME.png / NAME.wav beside the list is a blank placeholder
            List<String> names = lines(source(name).getName());
            boolean sounds = name.equals("l10nsounds");
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(names.size());
            for (String entry : names) {
                File f = new File(data, entry + (sounds ? ".wav" : ".png"));
                byte[] content = f.exists() ? Files.readAllBytes(f.toPath()) : sounds ? silence() : blank();
                out.writeByte(sounds ? 2 : 0);
                out.writeUTF(entry);
                out.writeInt(content.length);
                out.write(content);
            }
        } else {
            bytes.write(Files.readAllBytes(source(name).toPath()));
        }
        return bytes.toByteArray();
    }

    /** The blank placeholder picture (16 x 16, transparent PNG). */
    static byte[] blank() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", png);
        return png.toByteArray();
    }

    /** A short silent sound (WAV, 8 kHz, 8 bit, mono, 0.1 s). */
    static byte[] silence() throws IOException {
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(wav);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + 800));
        out.writeBytes("WAVEfmt ");
        out.write(new byte[] {16, 0, 0, 0, 1, 0, 1, 0, 0x40, 0x1f, 0, 0, 0x40, 0x1f, 0, 0, 1, 0, 8, 0});
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(800));
        byte[] samples = new byte[800];
        Arrays.fill(samples, (byte) 128);
        out.write(samples);
        return wav.toByteArray();
    }

    /** Server settings of the hello: settings.txt (key=value) plus resource versions and the server clock. */
    String[][] settings() throws IOException {
        Map<String, String> s = new LinkedHashMap<>();
        for (String line : lines("settings.txt")) {
            int eq = line.indexOf('=');
            if (eq > 0 && !line.startsWith("#")) {
                s.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        StringBuilder versions = new StringBuilder();
        for (String name : new String[] {"l10nresources_vld", "l10nresources_ld", "l10nresources_md", "l10nsmiles_vld",
                "l10nsmiles_ld", "l10nsmiles_md", "l10nsounds", "l10nbase_ru", "l10ngifts_ru", "l10nregions_ru"}) {
            if (version(name) > 0) {
                versions.append(versions.length() > 0 ? "," : "").append(name).append(':').append(version(name));
            }
        }
        s.put("resource-version", versions.toString());
        s.put("server.time", String.valueOf(System.currentTimeMillis()));
        return new String[][] {s.keySet().toArray(new String[0]), s.values().toArray(new String[0])};
    }

    // ---------------------------------------------------------------- connections

    final class Conn implements Runnable {
        final Socket socket;
        final OutputStream out;
        final byte[] key = new byte[8];
        Acc user;
        int channel = -1;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
            new Random().nextBytes(key);
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] frame = new byte[in.readUnsignedShort()];
                    in.readFully(frame);
                    if (channel < 0) { // hello {Long channel} -> {key, setting names, values}
                        channel = ((Long) new SessionCodec().deserialize(frame)[0]).intValue();
                        String[][] s = channel == 0 ? settings() : new String[][] {new String[0], new String[0]};
                        write(new Object[] {key, s[0], s[1]}, false);
                    } else {
                        Object[] request = new SessionCodec().deserialize(xor(frame));
                        if (channel == 0) {
                            command((Long) request[0], (Long) request[1], (Object[]) request[2]);
                        } else {
                            download((Long) request[1], (String) ((Object[]) request[2])[0], (String) ((Object[]) request[2])[1]);
                        }
                    }
                }
            } catch (IOException e) {
                // the client closed the socket
            } finally {
                synchronized (StubServer.this) {
                    conns.remove(this);
                }
                try {
                    socket.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }

        /** Answers under the server's lock: a reply leaves before the pushes of the commands handled after it. */
        void command(Long cmd, Long requestId, Object[] args) throws IOException {
            synchronized (StubServer.this) {
                Object[] result = null;
                try {
                    result = handle(this, cmd.intValue(), args);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                write(new Object[] {cmd, requestId, result == null ? 1L : null, result}, true);
            }
        }

        /** Sends a resource, or a picture (name = image type, "version" = its id), in chunks {count, index, data};
         *  status 0 on the last. A resource's first chunk is {Long version[, byte[] data]}, a picture's chunks are bytes. */
        void download(Long requestId, String name, String localVersion) throws IOException {
            byte[] content;
            int version = 0;
            boolean image = name.matches("(photo|messageImage|gift|link|smile|sticker|coverF|coverE)\\d+");
            synchronized (StubServer.this) {
                if (image) {
                    content = photos.get(Long.valueOf(localVersion));
                    if (content == null && !name.startsWith("photo") && !name.startsWith("messageImage")) {
                        content = blank();
                    }
                } else {
                    version = version(name);
                    content = version > Integer.parseInt(localVersion) ? resource(name) : null;
                }
            }
            if (image && content == null) { // no such photo
                write(new Object[] {0L, requestId, 1L, null}, true);
            } else if (content == null) { // unknown (version 0) or up to date
                write(new Object[] {0L, requestId, null, new Object[] {1L, 1L, env((long) version)}}, true);
            } else {
                int size = 8192;
                long count = Math.max(1, (content.length + size - 1) / size);
                for (int i = 0; i < count; i++) {
                    byte[] part = Arrays.copyOfRange(content, i * size, Math.min(content.length, (i + 1) * size));
                    Object chunk = i == 0 && !image ? env((long) version, part) : part;
                    write(new Object[] {i + 1 == count ? 0L : 1L, requestId, null, new Object[] {count, (long) i + 1, chunk}}, true);
                }
            }
        }

        void push(int cmd, Object[] values) {
            try {
                write(new Object[] {(long) cmd, null, null, values}, true);
            } catch (IOException e) {
                // the reader sees the socket close
            }
        }

        byte[] xor(byte[] data) {
            byte[] result = new byte[data.length];
            for (int i = 0; i < data.length; i++) {
                result[i] = (byte) (data[i] ^ key[i % key.length]);
            }
            return result;
        }

        synchronized void write(Object[] frame, boolean encrypted) throws IOException {
            byte[] payload = new SessionCodec().serialize(frame);
            if (encrypted) {
                payload = xor(payload);
            }
            byte[] bytes = new byte[payload.length + 2];
            PackedLong.writeLong(bytes, 0, payload.length, 2);
            System.arraycopy(payload, 0, bytes, 2, payload.length);
            out.write(bytes);
            out.flush();
        }
    }
}
