/*
 * Builds a list row for one message and composes its detail text from the message type and
 * payload. Types 0 to 5 each take a different payload, and every row ends with a time line. The
 * type also decides the icon, the kind reported for menus and the default action. getActionMatrix
 * builds the action rows from two config flags. A row's identity is its server id once setId has
 * run, and plain object identity before that.
 */
import java.util.Vector;

public class MessageItem
        extends UserListItem {


    public final long timestamp;

    /** True for a received message (the sender is user). */
    public final boolean incoming;

    /**
     * Chooses the constructor branch: 0 to 5 are known, and any other value gives a row with only
     * the time line.
     */
    public final int type;

    /**
     * Assigned only for type 3, from the message text in the payload envelope.
     */
    public String giftText;

    /**
     * A Long for types 3, 4 and 5, read from that type's payload; null for all other types. For
     * type 5 it is also null when the envelope's flag is false.
     */
    public final Long payload;
    /**
     * For type 5 this is ps[2] / ps[1]. It is 1 for other types from the public constructor and 0
     * from the protected one.
     */
    public final float scale;

    private boolean enabled;

    private Long messageId;

    public MessageItem(UserProfile user) {
        // Uses the protected constructor, so this row has type 0, time 0 and is not incoming. No
        // text is composed and setEnabled is not called.
        this(user, 0L, false);
    }

    public MessageItem(UserProfile user,
            long postTime,
            boolean incoming,
            boolean editable,
            int type,
            Object payload) {
        super(user);
        timestamp = postTime;
        this.incoming = incoming;
        this.type = type;

        Vector text;

        float itemScale = 1F;

        switch (type) {
            case 0: {
                // Type 0: the payload must be a String, split into tokens with flag 1.
                text = ByteUtils.split((String) payload, (byte) 1);
                this.payload = null;
                break;
            }
            case 1:
            case 2: {
                // Types 1 and 2 differ only in the token text and the string id.
                boolean voteFor = (type == 1);
                text = ByteUtils.split(voteFor ? "*thup*" : "*thdown*",
                        (byte) 2);

                int stringId = voteFor ? 375 : 376;

                // The localized string is prefixed with a space and appended as flag 0 tokens
                // after the token.
                Config.appendAll(text,
                        ByteUtils.split(
                        " ".concat(AppController.getInstance().getStringById(stringId)),
                        (byte) 0));
                this.payload = null;
                break;
            }
            case 3: {


                text = ByteUtils.split("*gift*", (byte) 2);

                int stringId = incoming ? 377 : 487;

                Config.appendAll(text,
                        ByteUtils.split(
                        " ".concat(AppController.getInstance().getStringById(stringId)),
                        (byte) 0));
                // Type 3: the envelope yields a Long and then a String, in that order, so the two
                // next calls must not be swapped.
                Chunk gift = ((Envelope) payload).items();
                this.payload = (Long) gift.next();
                String message = (String) gift.next();
                giftText = message;

                // The message is appended on a new line only when it is not empty.
                if (!TextUtils.isEmpty(message)) {
                    text.addElement("\n");
                    Config.appendAll(text, ByteUtils.split(message,
                            (byte) 1));
                }
                break;
            }
            case 4: {
                // Type 4: the payload itself must be a Long.
                this.payload = (Long) payload;
                int stringId = incoming ? 489 : 488;

                text = ByteUtils.split(AppController.getInstance().getStringById(stringId),
                        (byte) 2);
                break;
            }

            case 5: {
                // Type 5: the envelope holds a Long[] with at least three entries, then a Boolean
                // that decides whether ps[0] is kept.
                Chunk in = ((Envelope) payload).items();
                Long[] ps = (Long[]) in.next();
                this.payload = ((Boolean) in.next()).booleanValue() ? ps[0] : null;

                float f1 = ps[1].floatValue();
                float f2 = ps[2].floatValue();

                // Float division: ps[1] 200 and ps[2] 100 give 0.5. A zero ps[1] gives Infinity or
                // NaN, not an exception.
                itemScale = f2 / f1;

                int stringId = incoming ? 502 : 501;

                text = ByteUtils.split(AppController.getInstance().getStringById(stringId),
                        (byte) 2);
                break;
            }

            default: {
                text = new Vector();
                this.payload = null;
            }

        }

        // Every branch ends here, so the formatted post time is always the last line.
        text.addElement("\n");
        text.addElement(TextUtils.formatTime(timestamp));

        scale = itemScale;

        // detailParts must exist before setEnabled runs, because setEnabled sets the font on each
        // part.
        detailParts = new TextParts[]{
            new TextParts(Config.toArray(text))
        };
        setEnabled(editable);
    }

    /**
     * Sets no detailParts and calls no setEnabled. Before setEnabled can be called on such an
     * item, detailParts must be non-null.
     */
    protected MessageItem(UserProfile user, long postTime, boolean incoming) {
        super(user);
        timestamp = postTime;
        this.incoming = incoming;

        type = 0;
        payload = null;
        scale = 0;
    }

    public int getKind2() {
        return 0;
    }

    public final void setId(Long messageId) {
        this.messageId = messageId;
    }

    public final Long getServerId() {
        return messageId;
    }

    /**
     * Enabled rows use system font 0 and disabled rows font 2. cachedHeight is reset because the
     * new font can change the measured height.
     */
    public final void setEnabled(boolean enabled) {

        this.enabled = enabled;

        cachedHeight = 0;

        FontSpec font =
                enabled
                ? FontRegistry.getSystemFont(0)
                : FontRegistry.getSystemFont(2);

        for (int i = 0; i < detailParts.length; i++) {
            detailParts[i].setFont(font);
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (this == other) {
            return true;
        }
        if (getClass() != other.getClass()) {
            return false;
        }

        // With a server id, two rows are equal when the ids are equal; if the other row has no id,
        // Long.equals gives false. Without an id, only the same object is equal.
        if (messageId != null) {
            return messageId.equals(((MessageItem) other).messageId);
        } else {
            if (this == other) {
                return true;
            }
            return false;
        }
    }

    public final Bitmap getIcon() {
        Bitmap avatar;
        byte kind;

        // Types 3 and 4 try a second image kind when the first is missing or at most 2 pixels
        // wide. Type 5 uses kind 7 only when a payload exists, and icon 54 otherwise.
        switch (type) {
            case 3:
                kind = 9;
                avatar = ImageManager.getInstance().getImage(kind, payload);
                if (avatar == null || avatar.getWidth() <= 2) {
                    kind = 0;
                    avatar = ImageManager.getInstance().getImage(kind, payload);
                }
                break;
            case 4:
                kind = 3;
                avatar = ImageManager.getInstance().getImage(kind, payload);
                if (avatar == null || avatar.getWidth() <= 2) {
                    kind = 2;
                    avatar = ImageManager.getInstance().getImage(kind, payload);
                }
                break;
            case 5:
                if (payload != null) {
                    kind = 7;
                    avatar = ImageManager.getInstance().getImage(kind, payload);
                } else {
                    avatar = Icons.getIcon(54);
                }
                break;
            default:
                return super.getIcon();
        }

        // A type 3, 4 or 5 row whose lookups all gave null falls back to icon 34. Other types use
        // the superclass icon.
        if (avatar == null) {
            avatar = Icons.getIcon(34);
        }

        return avatar;
    }

    public byte getKind() {

        // A type 5 row without a payload reports kind 0, like plain text.
        if (type == 5 && payload == null) {
            return 0;
        }

        return (byte) type;
    }

    public MenuAction getDefaultAction(byte index) {
        MenuAction action;

        // Only incoming rows vary by index: 4 gives sendSticker and 5 gives zoomIn. Every other
        // case, and every outgoing row, gives sendMessage.
        if (incoming) {
            switch (index) {
                case 4:
                    action = ActionMenuHandler.sendSticker;
                    break;
                case 5:
                    action = ActionMenuHandler.zoomIn;
                    break;
                default:
                    action = ActionMenuHandler.sendMessage;

            }
        } else {
            action = ActionMenuHandler.sendMessage;
        }
        return action;
    }

    public static MenuAction[][] getActionMatrix() {

        final MenuAction[] minimal;
        final MenuAction[] full;

        boolean photoEnabled = Config.getBoolean("photo-message.enabled", true);
        // Saving can be on only while photo messages are enabled; the second flag is not read
        // otherwise.
        boolean savingEnabled = photoEnabled ? Config.getBoolean("photo-message.saving.enabled", true) : false;

        Vector v;

        v = new Vector();
        v.addElement(ActionMenuHandler.sendMessage);
        v.addElement(ActionMenuHandler.sendSticker);
        v.addElement(ActionMenuHandler.sendGift);
        v.addElement(ActionMenuHandler.voteFor);
        v.addElement(ActionMenuHandler.voteAgainst);

        if (photoEnabled) {
            v.addElement(ActionMenuHandler.sendPhoto);
        }

        v.copyInto(minimal = new MenuAction[v.size()]);

        v = new Vector();
        v.addElement(ActionMenuHandler.zoomIn);
        if (savingEnabled) {
            v.addElement(ActionMenuHandler.savePhoto);
        }
        v.addElement(ActionMenuHandler.sendGift);
        v.addElement(ActionMenuHandler.voteFor);
        v.addElement(ActionMenuHandler.voteAgainst);
        v.addElement(ActionMenuHandler.sendSticker);
        if (photoEnabled) {
            v.addElement(ActionMenuHandler.sendPhoto);
        }
        v.addElement(ActionMenuHandler.sendMessage);

        v.copyInto(full = new MenuAction[v.size()]);

        // Rows 0 to 4 are the same minimal array and row 5 is the full one. With both flags at
        // their default true, minimal has 6 actions and full has 8.
        return new MenuAction[][]{
            minimal,
            minimal,
            minimal,
            minimal,
            minimal,
            full,};
    }

}
