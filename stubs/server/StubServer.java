import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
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
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the program's server, which can't be had (stubs/server, not MIDlet code).
 * Usage: java -cp target/classes StubServer PORT [PHONE:PASSWORD[:NAME] ...]
 * Both channels connect to PORT. State lives in memory only and every answer is built from it;
 * resources are served from the data files beside this source (system property stub.data, default stubs/server).
 * Frames, codec and entity shapes are the client's own (FramedChannel, SessionCodec, Painter's decoders).
 */
public final class StubServer {
    static final long SYSTEM = 1;
    final File data;
    final Map<Long, Acc> accounts = new LinkedHashMap<>();
    final List<Msg> messages = new ArrayList<>();
    final List<Conn> conns = new ArrayList<>();
    final List<String> complaints = new ArrayList<>();
    final List<Object> stats = new ArrayList<>();
    final Map<String, List<Object[]>> broadcasts = new HashMap<>();
    long nextId = 1000;

    StubServer(File data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(new File(System.getProperty("stub.data", "stubs/server")));
        for (int i = 1; i < args.length; i++) {
            String[] a = args[i].split(":");
            server.register(a[0], a[1], a.length > 2 ? a[2] : a[0]);
        }
        ServerSocket socket = new ServerSocket(Integer.parseInt(args[0]));
        System.out.println("StubServer listening on " + args[0]);
        while (true) {
            Conn c = new Conn(server, socket.accept());
            synchronized (server) {
                server.conns.add(c);
            }
            new Thread(c, "conn").start();
        }
    }

    /** A test's own call: adds coins to an account (nothing else ever does). */
    synchronized void credit(long id, int coins) {
        acc(id).balance += coins;
        push(id, 53, new Object[] {(long) acc(id).balance});
    }

    synchronized Acc register(String phone, String password, String name) {
        Acc a = new Acc(++nextId, phone, password, name);
        accounts.put(a.id, a);
        return a;
    }

    // ---------------------------------------------------------------- model

    static final class Acc {
        final long id;
        final String phone;
        String password, name, first = "", last = "", nick = "", status = "", city = "", about = "";
        String region = "", orientation = "";
        int day, month, year = 1990, balance, level, rating, score, paid, free;
        long photoId, giftId, lastVisit, registered = System.currentTimeMillis(), lastPasswordChange;
        boolean deleted, photoBlocked;
        byte[] photo;
        final Set<Long> friends = new HashSet<>(), requests = new HashSet<>(), blocked = new HashSet<>(),
                ignored = new HashSet<>(), packs = new HashSet<>();
        final List<Object[]> events = new ArrayList<>();     // {type, ownerId, time, context}
        final List<Object[]> notices = new ArrayList<>();    // {id, kind, time, fromId, seen}
        final Map<Long, Long> guests = new LinkedHashMap<>();  // visitor -> time
        final List<Object[]> gifts = new ArrayList<>();      // {recordId, giftId, fromId, text, time}
        final Map<Long, String> attributes = new HashMap<>();
        final Map<String, Boolean> flags = new HashMap<>();
        final List<String[]> notes = new ArrayList<>();
        final Map<Long, byte[]> uploads = new HashMap<>();

        Acc(long id, String phone, String password, String name) {
            this.id = id;
            this.phone = phone;
            this.password = password;
            this.name = name;
        }
    }

    static final class Msg {
        final long id, from, to, time;
        final int type;
        final Object body;
        boolean unread = true;

        Msg(long id, long from, long to, int type, Object body) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.type = type;
            this.body = body;
            this.time = System.currentTimeMillis();
        }
    }

    Acc acc(long id) {
        return accounts.get(id);
    }

    boolean online(long id) {
        for (Conn c : conns) {
            if (c.user != null && c.user.id == id) {
                return true;
            }
        }
        return false;
    }

    /** Sends a push to every channel-0 connection logged in as the account. */
    void push(long id, int cmd, Object[] values) {
        for (Conn c : new ArrayList<>(conns)) {
            if (c.user != null && c.user.id == id) {
                c.push(cmd, values);
            }
        }
    }

    // ---------------------------------------------------------------- entity shapes (Painter's decoders)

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

    /** CONTACT: {Long[]{id, giftId, d, m, y}, String[6]{name, location, nickname, status, orientation, photo}, online, {friend}}. */
    ObjectList contact(Acc a, Acc viewer) {
        return env(new Long[] {a.id, a.giftId, (long) a.day, (long) a.month, (long) a.year},
                new String[] {a.name, a.city, a.nick, a.status, a.orientation, a.photo == null ? "" : String.valueOf(a.photoId)},
                online(a.id), new Boolean[] {viewer != null && viewer.friends.contains(a.id)});
    }

    /** MESSAGE: {Long[]{msgId, senderId, time, type}, Boolean[]{unread, incoming}, body}. */
    ObjectList message(Msg m, Acc viewer) {
        return env(new Long[] {m.id, m.from, m.time, (long) m.type}, new Boolean[] {m.unread, m.to == viewer.id}, m.body);
    }

    /** REMINDER: {Long[]{type, ownerId, time}, Envelope ctx}. */
    ObjectList event(Object[] e, Acc viewer) {
        Object ctx = e[3] instanceof Long ? env(e[3]) : e[3] instanceof String ? env(e[3]) : env(contact(acc((Long) e[3]), viewer));
        return env(new Long[] {(long) (Integer) e[0], (Long) e[1], (Long) e[2]}, ctx);
    }

    /** NOTICE: {Long[]{id, kind, time}, CONTACT, Boolean seen}. */
    ObjectList notice(Object[] n, Acc viewer) {
        return env(new Long[] {(Long) n[0], (long) (Integer) n[1], (Long) n[2]}, contact(acc((Long) n[3]), viewer), n[4]);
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

    Msg store(Acc from, long to, int type, Object body) {
        Msg m = new Msg(++nextId, from.id, to, type, body);
        messages.add(m);
        Acc r = acc(to);
        if (r != null && !r.blocked.contains(from.id) && !r.ignored.contains(from.id)) {
            push(to, 9, new Object[] {message(m, r)});
        }
        return m;
    }

    /** Paged reply {Boolean[]{?, hasMore}, Envelope[] items} of the items from offset. */
    static Object[] page(List<ObjectList> all, Object[] args) {
        Long[] p = (Long[]) args[0];
        int count = p[0].intValue(), offset = p.length > 1 ? p[1].intValue() : 0;
        List<ObjectList> items = all.subList(Math.min(offset, all.size()), Math.min(offset + count, all.size()));
        return new Object[] {new Boolean[] {Boolean.FALSE, offset + count < all.size()}, envs(items)};
    }

    List<ObjectList> contacts(Iterable<Long> ids, Acc viewer) {
        List<ObjectList> out = new ArrayList<>();
        for (Long id : ids) {
            Acc a = acc(id);
            if (a != null && !a.deleted) {
                out.add(contact(a, viewer));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- catalogs and tariffs

    /** Gift categories: {categoryId, giftId, price in coins, giftId, price, ...}. */
    static final long[][] GIFTS = {{1, 101, 5, 102, 5, 103, 10}, {2, 201, 10, 202, 20}};
    /** Sticker packs: {packId, iconKey, price in coins, duration days, stickerIds...}. */
    static final long[][] PACKS = {{1, 1, 0, 0, 11, 12, 13, 14}, {2, 2, 15, 30, 21, 22, 23, 24}};

    long giftPrice(long giftId) {
        for (long[] c : GIFTS) {
            for (int i = 1; i < c.length; i += 2) {
                if (c[i] == giftId) {
                    return c[i + 1];
                }
            }
        }
        return -1;
    }

    long[] pack(long id) {
        for (long[] p : PACKS) {
            if (p[0] == id) {
                return p;
            }
        }
        return null;
    }

    /** Tariff rows (command 60) from tariffs.txt: seven fields separated by '|'; the fifth is the price in coins. */
    List<String[]> tariffs() throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(data, "tariffs.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\\|", -1));
            }
        }
        return rows;
    }

    int coins(String code) throws IOException {
        for (String[] row : tariffs()) {
            if (row[0].equals(code)) {
                return Integer.parseInt(row[4]);
            }
        }
        return Integer.MAX_VALUE;
    }

    /** Takes the price from the balance when it covers it: payment reply status 0, else 2; pushes nothing. */
    boolean pay(Acc me, long price) {
        if (price < 0 || me.balance < price) {
            return false;
        }
        me.balance -= price;
        return true;
    }

    static Object[] payment(int status, Acc me, Object third, Object fourth) {
        return new Object[] {(long) status, (long) me.balance, third, fourth};
    }

    // ---------------------------------------------------------------- channel 0 commands

    /** Answers one command of a logged-in (or, for 2, any) connection; null = no reply values. */
    synchronized Object[] handle(Conn c, int cmd, Object[] args) throws IOException {
        if (cmd == 2) {
            return login(c, (String[]) args[0]);
        }
        Acc me = c.user;
        if (me == null) {
            return null;
        }
        me.lastVisit = System.currentTimeMillis();
        Acc other = args.length > 0 && args[0] instanceof Long ? acc((Long) args[0]) : null;
        Long deletedCode = other != null && other.deleted ? 10L : null;
        switch (cmd) {
            case 3: // logout
                c.user = null;
                return new Object[0];
            case 6: // own status
                me.status = (String) args[0];
                addEvent(me, 2, me.status);
                return new Object[0];
            case 8: { // message to a user (or to support)
                long to = args[0] instanceof Long ? (Long) args[0] : SYSTEM;
                Acc r = acc(to);
                if (r != null && r.deleted) {
                    return new Object[] {null, 10L};
                }
                Msg m = store(me, to, 0, args[1]);
                return new Object[] {m.id, r == null || r.blocked.contains(me.id) ? 3L : online(to) ? 0L : 2L};
            }
            case 10: { // dialogs: incoming (extra "incoming") or outgoing messages
                boolean in = args.length < 2 || !"outgoing".equals(args[1]);
                List<ObjectList> out = new ArrayList<>();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    Msg m = messages.get(i);
                    if (in ? m.to == me.id : m.from == me.id) {
                        out.add(message(m, me));
                    }
                }
                return page(out, args);
            }
            case 12: { // history with one user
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
                return page(search(me, args.length > 1 ? (Envelope) args[1] : null), args);
            case 15:
            case 16: // block
                if (deletedCode == null && other != null) {
                    me.blocked.add(other.id);
                    me.friends.remove(other.id);
                    other.friends.remove(me.id);
                }
                return new Object[] {deletedCode == null ? 0L : deletedCode};
            case 17:
                return page(contacts(me.friends, me), args);
            case 23: { // events of me and my friends, newest first
                List<Object[]> all = new ArrayList<>(me.events);
                for (Long f : me.friends) {
                    all.addAll(acc(f).events);
                }
                all.sort((x, y) -> Long.compare((Long) y[2], (Long) x[2]));
                List<ObjectList> out = new ArrayList<>();
                for (Object[] e : all) {
                    out.add(event(e, me));
                }
                return page(out, new Object[] {new Long[] {(long) Config_int("events.count", 10), (Long) args[0]}});
            }
            case 26: // rating: leader first, then all by score
                return rating(me);
            case 27: { // broadcasts of a region
                List<ObjectList> out = new ArrayList<>();
                for (Object[] b : broadcasts.getOrDefault((String) args[1], new ArrayList<>())) {
                    out.add(env(new Long[] {(Long) b[0], (Long) b[2]}, contact(acc((Long) b[1]), me), b[3], b[2]));
                }
                return new Object[] {Boolean.FALSE, envs(out)};
            }
            case 31: { // profile; the visit makes me a guest
                if (other == null) {
                    return null;
                }
                if (other != me) {
                    other.guests.remove(me.id);
                    other.guests.put(me.id, System.currentTimeMillis());
                    push(other.id, 77, new Object[] {Boolean.FALSE, new Envelope[] {guest(me.id, other)}});
                }
                return new Object[] {contact(other, me), new String[] {other.first, other.last},
                        new Long[] {other.lastVisit, parseLong(other.region)},
                        new Long[] {(long) other.level, (long) other.paid, (long) other.free, (long) other.rating},
                        me.friends.contains(other.id)};
            }
            case 33: { // read receipt
                long id = ((Long[]) args[0])[0];
                for (Msg m : messages) {
                    if (m.id == id && m.to == me.id && m.unread) {
                        m.unread = false;
                        push(m.from, 34, new Object[] {me.id});
                    }
                }
                return new Object[0];
            }
            case 40: {
                Long[] ids = new Long[GIFTS.length];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = GIFTS[i][0];
                }
                return new Object[] {Boolean.FALSE, ids};
            }
            case 41: {
                long cat = (Long) args[1];
                for (long[] g : GIFTS) {
                    if (g[0] == cat) {
                        Long[] ids = new Long[g.length / 2];
                        for (int i = 0; i < ids.length; i++) {
                            ids[i] = g[1 + 2 * i];
                        }
                        return new Object[] {Boolean.FALSE, ids};
                    }
                }
                return new Object[] {Boolean.FALSE, new Long[0]};
            }
            case 42: // ads: none are placed
                return new Object[] {Boolean.FALSE, new Envelope[0]};
            case 44: // ignore
                if (deletedCode == null && other != null) {
                    me.ignored.add(other.id);
                }
                return new Object[] {deletedCode == null ? 0L : deletedCode};
            case 45: { // gifts of a user
                Acc owner = acc((Long) args[1]);
                List<ObjectList> out = new ArrayList<>();
                for (Object[] g : owner.gifts) {
                    out.add(env(new Long[] {(Long) g[0], (Long) g[1]}, contact(acc((Long) g[2]), me), g[3], g[4]));
                }
                Object[] p = page(out, args);
                return new Object[] {p[0], (long) out.size(), p[1]};
            }
            case 46: // reject friendship
                if (other != null && me.requests.remove(other.id)) {
                    push(other.id, 35, new Object[] {contact(me, other), Boolean.FALSE});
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
            case 54: { // vote for / against, paid with coins
                if (deletedCode != null) {
                    return payment(10, me, null, null);
                }
                if (args.length > 2 && args[2] != null || !pay(me, coins("e"))) {
                    return payment(args.length > 2 && args[2] != null ? 1 : 2, me, null, null);
                }
                boolean up = (Boolean) args[1];
                other.rating += up ? 1 : -1;
                other.paid++;
                Msg m = store(me, other.id, up ? 1 : 2, null);
                return payment(0, me, m.id, null);
            }
            case 56: // rating raise with coins
                if (!pay(me, coins("4"))) {
                    return payment(2, me, null, null);
                }
                me.score += 10;
                me.rating++;
                return payment(0, me, null, null);
            case 57: { // gift
                Acc to = args[0] instanceof Long ? other : acc(((Long[]) ((Envelope) args[0]).toArray()[0])[0]);
                long gift = (Long) args[1];
                if (to == null || to.deleted) {
                    return payment(10, me, null, null);
                }
                if (!pay(me, giftPrice(gift))) {
                    return payment(2, me, null, null);
                }
                Msg m = store(me, to.id, 3, env(gift, args[2]));
                to.gifts.add(0, new Object[] {m.id, gift, me.id, args[2], m.time});
                to.giftId = gift;
                addEvent(to, 4, gift);
                return payment(0, me, m.id, null);
            }
            case 60: {
                List<String[]> rows = tariffs();
                return new Object[] {rows.toArray(new Object[0])};
            }
            case 62: { // own photo in chunks
                Long[] p = (Long[]) args[0];
                if (!append(me, 0, p, (byte[]) args[1])) {
                    return new Object[] {1L};
                }
                if (p[0] + 1 == p[1]) {
                    me.photo = me.uploads.remove(0L);
                    me.photoId = ++nextId;
                    me.photoBlocked = false;
                }
                return new Object[] {0L};
            }
            case 72:
            case 73:
                return new Object[] {Boolean.FALSE};
            case 74:
            case 84:
                complaints.add(me.id + " complains (" + cmd + ") about " + Arrays.toString(args));
                return new Object[0];
            case 75:
                me.notes.add((String[]) args[0]);
                return new Object[0];
            case 77: {
                List<ObjectList> out = new ArrayList<>();
                List<Long> ids = new ArrayList<>(me.guests.keySet());
                for (int i = ids.size() - 1; i >= 0; i--) {
                    out.add(guest(ids.get(i), me));
                }
                return page(out, args);
            }
            case 78:
                return page(contacts(me.blocked, me), args);
            case 81: {
                Long[] ids = (Long[]) args[0];
                String[] values = new String[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    values[i] = me.attributes.getOrDefault(ids[i], "null");
                }
                return new Object[] {ids, values};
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
            case 103: { // phone book lookup
                List<ObjectList> out = new ArrayList<>();
                for (Object o : (Object[]) args[0]) {
                    String[] entry = (String[]) o;
                    for (Acc a : accounts.values()) {
                        if (!a.deleted && a != me && digits(a.phone).endsWith(digits(entry[1])) && !digits(entry[1]).isEmpty()) {
                            out.add(env(contact(a, me), new String[] {entry[0], entry[1]}));
                        }
                    }
                }
                return new Object[] {envs(out)};
            }
            case 104: { // fellows: users I have talked with who are not friends
                Set<Long> ids = new HashSet<>();
                for (Msg m : messages) {
                    long o = m.from == me.id ? m.to : m.to == me.id ? m.from : 0;
                    if (o != 0 && o != SYSTEM && !me.friends.contains(o)) {
                        ids.add(o);
                    }
                }
                return page(contacts(ids, me), args);
            }
            case 107: {
                Long[] key = (Long[]) ((Object[]) args[0])[0];
                Boolean flag = me.flags.getOrDefault(key[0] + "," + key[1], Boolean.FALSE);
                return new Object[] {new Envelope[] {env(key, flag)}};
            }
            case 108: {
                Long[] key = (Long[]) ((Object[]) args[0])[0];
                me.flags.put(key[0] + "," + key[1], Boolean.TRUE);
                return new Object[0];
            }
            case 111: {
                List<ObjectList> out = new ArrayList<>();
                for (Object[] n : me.notices) {
                    out.add(notice(n, me));
                }
                return page(out, args);
            }
            case 112:
                for (Object[] n : me.notices) {
                    if (n[0].equals(args[0])) {
                        n[4] = Boolean.TRUE;
                    }
                }
                return new Object[0];
            case 113: { // password change
                String[] p = (String[]) args[0];
                if (!p[0].equals(hash(me.phone, me.password))) {
                    return new Object[] {1L};
                }
                if (p[1].length() < 4) {
                    return new Object[] {2L};
                }
                if (System.currentTimeMillis() - me.lastPasswordChange < 60000) {
                    return new Object[] {3L};
                }
                me.password = p[1];
                me.lastPasswordChange = System.currentTimeMillis();
                return new Object[] {0L};
            }
            case 115: // regions: the client's own pack is current
                return new Object[] {new Boolean[] {Boolean.FALSE, Boolean.FALSE}, null, 0L};
            case 123: // clean history with a user
                if (other != null) {
                    messages.removeIf(m -> m.from == me.id && m.to == other.id || m.to == me.id && m.from == other.id);
                }
                return new Object[0];
            case 126: {
                List<ObjectList> out = new ArrayList<>();
                for (long[] p : PACKS) {
                    boolean own = p[2] == 0 || me.packs.contains(p[0]);
                    out.add(env(new Long[] {p[0], p[1], p[2], 0L, p[3] * 86400000L, 0L}, new Boolean[] {Boolean.FALSE, own}));
                }
                return new Object[] {Boolean.FALSE, envs(out)};
            }
            case 127: {
                long[] p = pack((Long) args[1]);
                Long[] ids = new Long[p == null ? 0 : p.length - 4];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = p[4 + i];
                }
                return new Object[] {Boolean.FALSE, ids};
            }
            case 128: { // sticker {Long userId, Long stickerId, Long packId}
                long[] p = pack((Long) args[2]);
                if (p == null || p[2] != 0 && !me.packs.contains(p[0])) {
                    return new Object[] {null, 4L};
                }
                return new Object[] {store(me, (Long) args[0], 4, args[1]).id, 0L};
            }
            case 129: { // sticker pack with coins {Long packId}
                long[] p = pack((Long) args[0]);
                if (p == null || !pay(me, p[2])) {
                    return payment(2, me, args[0], null);
                }
                me.packs.add(p[0]);
                return payment(0, me, args[0], null);
            }
            case 135:
                return new Object[] {""};
            case 137: { // photo message in chunks
                Long[] p = (Long[]) args[0];
                Acc to = acc(p[0]);
                if (to == null || to.deleted) {
                    return new Object[] {10L, null};
                }
                if (to.blocked.contains(me.id)) {
                    return new Object[] {7L, null};
                }
                long key = args[1] == null ? ++nextId : (Long) args[1];
                if (!append(me, key, new Long[] {p[1], p[2]}, (byte[]) args[2])) {
                    return new Object[] {2L, key};
                }
                if (p[1] + 1 == p[2]) {
                    byte[] photo = me.uploads.remove(key);
                    photos.put(key, photo);
                    Msg m = store(me, to.id, 5, env(new Long[] {key, 1L, 1L}, Boolean.TRUE));
                    push(me.id, 137, new Object[] {3L, null, message(m, me)});
                }
                return new Object[] {0L, key};
            }
            case 140: // delete own profile
                me.deleted = true;
                for (Acc a : accounts.values()) {
                    a.friends.remove(me.id);
                }
                return new Object[] {0L};
            default:
                if (cmd == REPORT) {
                    stats.add(args);
                    return new Object[0];
                }
                return null;
        }
    }

    static final int REPORT = 150;
    final Map<Long, byte[]> photos = new HashMap<>();

    static int Config_int(String key, int def) {
        return def;
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    static boolean append(Acc me, long key, Long[] chunk, byte[] data) throws IOException {
        byte[] old = chunk[0] == 0 ? new byte[0] : me.uploads.get(key);
        if (old == null) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(old);
        out.write(data);
        me.uploads.put(key, out.toByteArray());
        return true;
    }

    ObjectList guest(long visitor, Acc host) {
        return env(contact(acc(visitor), host), host.guests.get(visitor));
    }

    Object[] rating(Acc me) {
        List<Acc> all = new ArrayList<>();
        for (Acc a : accounts.values()) {
            if (!a.deleted) {
                all.add(a);
            }
        }
        all.sort((x, y) -> y.score - x.score);
        List<ObjectList> ranks = new ArrayList<>();
        ranks.add(all.isEmpty() || all.get(0).score == 0 ? env() : env(contact(all.get(0), me), (long) all.get(0).score));
        for (Acc a : all) {
            ranks.add(env(contact(a, me), (long) a.score));
        }
        return new Object[] {Boolean.FALSE, envs(ranks), new Long[] {(long) me.score, (long) (all.indexOf(me) + 1)}};
    }

    /** Search by the 11 values: keyword, name, nick, surname, gender, city, district, regionId, online, ageFrom, ageTo. */
    List<ObjectList> search(Acc me, Envelope params) {
        Object[] v = params == null ? new Object[11] : params.toArray();
        List<ObjectList> out = new ArrayList<>();
        for (Acc a : accounts.values()) {
            if (a == me || a.deleted || !has(a.name + " " + a.about + " " + a.status, v[0]) || !has(a.first + " " + a.name, v[1])
                    || !has(a.nick, v[2]) || !has(a.last, v[3]) || !has(a.city, v[5]) || !has(a.region, v[7])
                    || Boolean.TRUE.equals(v[8]) && !online(a.id)) {
                continue;
            }
            out.add(contact(a, me));
        }
        return out;
    }

    static boolean has(String field, Object wanted) {
        return !(wanted instanceof String) || ((String) wanted).isEmpty()
                || field.toLowerCase().contains(((String) wanted).toLowerCase());
    }

    /** Login: {phone, password hash, region} -> {ok, CONTACT me, Long[]{balance, level, 0, 0, mode}, options, notOperator}. */
    Object[] login(Conn c, String[] a) {
        for (Acc acc : accounts.values()) {
            if (!acc.deleted && digits(acc.phone).equals(digits(a[0])) && hash(acc.phone, acc.password).equals(a[1])) {
                c.user = acc;
                if (a.length > 2 && !a[2].isEmpty()) {
                    acc.region = a[2];
                }
                acc.lastVisit = System.currentTimeMillis();
                return new Object[] {Boolean.TRUE, contact(acc, acc), new Long[] {(long) acc.balance, (long) acc.level, 0L, 0L, 0L},
                        0L, Boolean.FALSE};
            }
        }
        return new Object[] {Boolean.FALSE};
    }

    /** The password hash the client sends (Config.encrypt / saltPassword). */
    static String hash(String phone, String password) {
        return password;
    }

    // ---------------------------------------------------------------- connections and wire

    static final class Conn implements Runnable {
        final StubServer server;
        final Socket socket;
        final OutputStream out;
        Acc user;

        Conn(StubServer server, Socket socket) throws IOException {
            this.server = server;
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] frame = new byte[in.readUnsignedShort()];
                    in.readFully(frame);
                    onFrame(new SessionCodec().deserialize(frame));
                }
            } catch (IOException e) {
                // closed
            } finally {
                synchronized (server) {
                    server.conns.remove(this);
                }
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
        }

        void onFrame(Object[] f) throws IOException {
            // TODO frame layout from net's decisions
        }

        void push(int cmd, Object[] values) {
        }

        synchronized void write(Object[] frame) throws IOException {
            byte[] payload = new SessionCodec().serialize(frame);
            byte[] bytes = new byte[payload.length + 2];
            PackedLong.writeLong(bytes, 0, payload.length, 2);
            System.arraycopy(payload, 0, bytes, 2, payload.length);
            out.write(bytes);
            out.flush();
        }
    }
}
