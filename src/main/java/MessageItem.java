import java.util.Vector;

public class MessageItem
        extends UserListItem {


    public final long timestamp;

    /** True for a received message (the sender is user). */
    public final boolean outgoing;

    public final int type;

    public String giftText;

    public final Long payload;
    public final float scale;

    private boolean enabled;

    private Long messageId;

    public MessageItem(UserProfile user) {
        this(user, 0L, false);
    }

    public MessageItem(UserProfile user,
            long aPostTime,
            boolean aOutgoing,
            boolean editable,
            int type,
            Object payload) {
        super(user);
        timestamp = aPostTime;
        outgoing = aOutgoing;
        this.type = type;

        Vector text;

        float _scale = 1F;

        switch (type) {
            case 0: {
                text = ByteUtils.split((String) payload, (byte) 1);
                this.payload = null;
                break;
            }
            case 1:
            case 2: {
                boolean vfor = (type == 1);
                text = ByteUtils.split(vfor ? "*thup*" : "*thdown*",
                        (byte) 2);

                int s = vfor ? 375 : 376;

                Config.appendAll(text,
                        ByteUtils.split(
                        " ".concat(AppController.getInstance().getStringById(s)),
                        (byte) 0));
                this.payload = null;
                break;
            }
            case 3: {


                text = ByteUtils.split("*gift*", (byte) 2);

                int s = aOutgoing ? 377 : 487;

                Config.appendAll(text,
                        ByteUtils.split(
                        " ".concat(AppController.getInstance().getStringById(s)),
                        (byte) 0));
                Chunk readPayload = ((Envelope) payload).items();
                this.payload = (Long) readPayload.next();
                String message = (String) readPayload.next();
                giftText = message;

                if (!TextUtils.isEmpty(message)) {
                    text.addElement("\n");
                    Config.appendAll(text, ByteUtils.split(message,
                            (byte) 1));
                }
                break;
            }
            case 4: {
                this.payload = (Long) payload;
                int s = aOutgoing ? 489 : 488;

                text = ByteUtils.split(AppController.getInstance().getStringById(s),
                        (byte) 2);
                break;
            }

            case 5: {
                Chunk in = ((Envelope) payload).items();
                Long[] ps = (Long[]) in.next();
                this.payload = ((Boolean) in.next()).booleanValue() ? ps[0] : null;

                float f1 = ps[1].floatValue();
                float f2 = ps[2].floatValue();

                _scale = f2 / f1;

                int s = aOutgoing ? 502 : 501;

                text = ByteUtils.split(AppController.getInstance().getStringById(s),
                        (byte) 2);
                break;
            }

            default: {
                text = new Vector();
                this.payload = null;
            }

        }

        text.addElement("\n");
        text.addElement(TextUtils.formatTime(timestamp));

        scale = _scale;

        avatarParts = new TextParts[]{
            new TextParts(Config.toArray(text))
        };
        setEnabled(editable);
    }

    protected MessageItem(UserProfile user, long aPostTime, boolean aOutgoing) {
        super(user);
        timestamp = aPostTime;
        outgoing = aOutgoing;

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

    public final void setEnabled(boolean e) {

        enabled = e;

        cachedHeight = 0;

        FontSpec font =
                enabled
                ? FontRegistry.getSystemFont(0)
                : FontRegistry.getSystemFont(2);

        for (int i = 0; i < avatarParts.length; i++) {
            avatarParts[i].setLookup(font);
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
        byte prefix;

        switch (type) {
            case 3:
                prefix = 9;
                avatar = ImageManager.getInstance().getImage(prefix, payload);
                if (avatar == null || avatar.getWidth() <= 2) {
                    prefix = 0;
                    avatar = ImageManager.getInstance().getImage(prefix, payload);
                }
                break;
            case 4:
                prefix = 3;
                avatar = ImageManager.getInstance().getImage(prefix, payload);
                if (avatar == null || avatar.getWidth() <= 2) {
                    prefix = 2;
                    avatar = ImageManager.getInstance().getImage(prefix, payload);
                }
                break;
            case 5:
                if (payload != null) {
                    prefix = 7;
                    avatar = ImageManager.getInstance().getImage(prefix, payload);
                } else {
                    avatar = Icons.getIcon(54);
                }
                break;
            default:
                return super.getIcon();
        }

        if (avatar == null) {
            avatar = Icons.getIcon(34);
        }

        return avatar;
    }

    public byte getKind() {

        if (type == 5 && payload == null) {
            return 0;
        }

        return (byte) type;
    }

    public MenuAction getStyle(byte index) {
        MenuAction s;

        if (outgoing) {
            switch (index) {
                case 4:
                    s = ActionMenuHandler.sendSticker;
                    break;
                case 5:
                    s = ActionMenuHandler.zoomIn;
                    break;
                default:
                    s = ActionMenuHandler.sendMessage;

            }
        } else {
            s = ActionMenuHandler.sendMessage;
        }
        return s;
    }

    public static MenuAction[][] getStyleMatrix() {

        final MenuAction[] MSG_STYLES_MINIMAL;
        final MenuAction[] MSG_STYLES_FULL;

        boolean photo_enable = Config.getBoolean("photo-message.enabled", true);
        boolean save_enable = photo_enable ? Config.getBoolean("photo-message.saving.enabled", true) : false;

        Vector v;

        v = new Vector();
        v.addElement(ActionMenuHandler.sendMessage);
        v.addElement(ActionMenuHandler.sendSticker);
        v.addElement(ActionMenuHandler.sendGift);
        v.addElement(ActionMenuHandler.voteFor);
        v.addElement(ActionMenuHandler.voteAgainst);

        if (photo_enable) {
            v.addElement(ActionMenuHandler.sendPhoto);
        }

        v.copyInto(MSG_STYLES_MINIMAL = new MenuAction[v.size()]);

        v = new Vector();
        v.addElement(ActionMenuHandler.zoomIn);
        if (save_enable) {
            v.addElement(ActionMenuHandler.savePhoto);
        }
        v.addElement(ActionMenuHandler.sendGift);
        v.addElement(ActionMenuHandler.voteFor);
        v.addElement(ActionMenuHandler.voteAgainst);
        v.addElement(ActionMenuHandler.sendSticker);
        if (photo_enable) {
            v.addElement(ActionMenuHandler.sendPhoto);
        }
        v.addElement(ActionMenuHandler.sendMessage);

        v.copyInto(MSG_STYLES_FULL = new MenuAction[v.size()]);

        final MenuAction[][] styles = new MenuAction[][]{
            MSG_STYLES_MINIMAL,
            MSG_STYLES_MINIMAL,
            MSG_STYLES_MINIMAL,
            MSG_STYLES_MINIMAL,
            MSG_STYLES_MINIMAL,
            MSG_STYLES_FULL,};
        return styles;
    }

}
