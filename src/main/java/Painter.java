/**
 * Draws through a platform backend onto a target object, shifting every coordinate by an origin
 * that shift accumulates, so callers can paint in local coordinates; clip positions are read back
 * with that origin subtracted. Colours are kept without alpha, and text goes either to the
 * backend's native font or, for a TextRenderer style, to the style's own character drawing. The
 * static read methods use no painter state: they unpack Envelope payloads by position into users,
 * messages, notices, reminders and list items, and those that build list items pass decoded users
 * through ImageManager's mergeUser, while readItem itself registers nothing.
 */
public final class Painter {
	/**
	 * Translation origin: added to every coordinate sent to the backend, and subtracted from clip
	 * x and y when they are read.
	 */
	private int x;
	private int y;
	private int color;
	private FontSpec style = FontSpec.getDefault();
	/**
	 * Taken from the Display2 singleton once, at construction.
	 */
	private Owner backend;	
	private Object target;

	Painter(Object target) {
		this.target = target;
		backend = Display2.getInstance().getBackend();
	}
	/**
	 * Swaps the surface only; origin, colour and style are kept.
	 */
	public final void setTarget(Object target) {
		this.target = target;
	}
	/**
	 * Cumulative: shifting by (10, 5) twice gives an origin of (20, 10), so callers undo a shift
	 * with the negated values.
	 */
	public final void shift(int x, int y) {
		this.x += x;
		this.y += y;
	}
	public final int getX() {
		return x;
	}
	public final int getY() {
		return y;
	}
	public final int getColor() {
		return color;
	}
	public final void setColor(int color) {
		// remove any transparency info
		color &= 0xFFFFFF;
		this.color = color;
		backend.setColor(target, color);
	}
	public final FontSpec getStyle() {
		return style;
	}
	public final void setStyle(FontSpec style) {
		this.style = style;
		// TextRenderer styles draw their own characters, so the backend font is left as it was.
		if (!(style instanceof TextRenderer)) {
			backend.setFont(target, style.getNativeFont());
		}
	}
	public final int getClipX() {
		// Backend clip x 30 with origin x 10 reads as 20 here; width and height are not
		// translated.
		return backend.getClipX(target) - x;
	}
	public final int[] getClip() {
		return new int[] { 
				getClipX(), 
				getClipY(), 
				getClipWidth(),
				getClipHeight() 
		};
	}
	public final void setClip(int[] bounds) {
		// Takes x, y, width, height in the order getClip returns them, so a saved clip can be
		// restored while the origin is unchanged.
		setClip(bounds[0], bounds[1], bounds[2], bounds[3]);
	}
	public final int getClipY() {
		return backend.getClipY(target) - y;
	}
	public final int getClipWidth() {
		return backend.getClipWidth(target);
	}
	public final int getClipHeight() {
		return backend.getClipHeight(target);
	}
	public final void clipRect(int x, int y, int width, int height) {
		backend.clipRect(target, this.x + x, this.y + y, width, height);
	}
	public final void setClip(int x, int y, int width, int height) {
		backend.setClip(target, this.x + x, this.y + y, width, height);
	}
	public final void drawLine(int x1, int y1, int x2, int y2) {
		backend.drawLine(target, this.x + x1, this.y + y1, this.x + x2, this.y + y2);
	}
	public final void drawRect(int x, int y, int width, int height) {
		backend.drawRect(target, this.x + x, this.y + y, width, height);
	}
	public final void fillRect(int x, int y, int width, int height) {
		backend.fillRect(target, this.x + x, this.y + y, width, height);
	}
	/**
	 * Fills a rectangle with the current colour at an opacity (0 none, -1 full).
	 */
	public final void fillRect(int x, int y, int width, int height, byte alpha) {
		backend.fillRect(target, this.x + x, this.y + y, width, height, alpha);
	}
	public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		backend.drawArc(target, this.x + x, this.y + y, width, height, startAngle, arcAngle);
	}
	/**
	 * Raises each channel by value, capped at 255, and goes through setColor so the backend colour
	 * changes too. Example: 0x10F0FF brightened by 32 gives r 0x30, g 272 capped to 0xFF, b 0xFF,
	 * so 0x30FFFF.
	 */
	public final void brighten(int value) {
		int rgb = color;
		int r = (rgb >> 16) & 0xFF;
		int g = (rgb >> 8) & 0xFF;
		int b = rgb & 0xFF;

		setColor((Math.min(255, r + value) << 16) & 0xFF0000
				| (Math.min(255, g + value) << 8) & 0xFF00
				| Math.min(255, b + value) & 0xFF);
	}
	/**
	 * Lowers each channel by value with a floor of 0; 0x202020 darkened by 48 gives 0x000000.
	 */
	public final void darken(int value) {
		int rgb = color;
		int r = (rgb >> 16) & 0xFF;
		int g = (rgb >> 8) & 0xFF;
		int b = rgb & 0xFF;

		setColor(Math.max(0, r - value) << 16 & 0xFF0000
				| Math.max(0, g - value) << 8 & 0xFF00
				| Math.max(0, b - value) & 0xFF);
	}
	public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		backend.fillArc(target, this.x + x, this.y + y, width, height, startAngle, arcAngle);
	}
	public final void fillPolygon(int x, int y, int width, int height) {
		backend.fillArea(target, this.x + x, this.y + y, width, height);
	}
	public final void drawString(String str, int x, int y, boolean underline) {
		if (!(style instanceof TextRenderer)) {
			backend.drawString(target, str, this.x + x, this.y + y);
		} else {
			// The renderer gets this painter and the local coordinates rather than translated
			// ones.
			char[] chars = str.toCharArray();
			style.drawChars(this, chars, 0, chars.length, x, y);
		}
		// The underline sits on the last pixel row of the font height and spans stringWidth;
		// drawLine adds the origin, so local coordinates are passed.
		if (underline) {
			drawLine(x, y + style.getHeight() - 1, 
					x + style.stringWidth(str), y + style.getHeight() - 1);
		}
	}
	public final void drawStringAt(String str, int x, int y) {
		drawString(str, x, y, false);
	}
	public final void drawImage(Bitmap image, int x, int y) {
		// The bitmap paints itself and receives this painter together with the raw target.
		image.paint(this, target, x, y); 
	}
	final void drawItem(Object item, int x, int y, int anchor) {
		// Anchor 0 selects the backend's default placement call.
		if (anchor != 0) {
			backend.drawItem(target, item, this.x + x, this.y + y, anchor);
		} else {
			backend.drawItemDefault(target, item, this.x + x, this.y + y);
		}
	}
	final void drawItemAt(Object item, int x, int y) {
		backend.drawItemAt(target, item, this.x + x, this.y + y);
	}
	public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		backend.drawTriangle(target, this.x + x1, this.y + y1, this.x + x2, this.y + y2, this.x + x3, this.y + y3);
	}
	public final void drawRgb(int[] rgbData, int x, int y, int width, int height,
			boolean processAlpha) {
		// Pixels are always read from index 0 of rgbData.
		backend.drawRgb(target, rgbData, 0, this.x + x, this.y + y, width, height, processAlpha);
	}
	public final void drawRegion(int from, int to, int x, int y, int width, int height) {
		backend.drawRegion(target, from, to, this.x + x, this.y + y, width, height);
	}
	public final void drawRgbRegion(int from, int to, int x, int y, int width, int height,
			boolean horizontal) {
		backend.drawRgbRegion(target, from, to, this.x + x, this.y + y, width, height, horizontal);
	}
	public final void drawIfVisible(int x, int y, int width, int height, byte fill) {
		// A fill of 0 draws nothing; any other value draws the rectangle outline.
		if (fill != 0) {
			backend.drawRect(target, this.x + x, this.y + y, width, height);
		}
	}
	private Painter() {
	}
	/**
	 * Reads four entries in order: Long ids (user id, photo id, then age or birth date), strings,
	 * an online Boolean, and five flag Booleans. Exactly two strings means the short form with age
	 * and status; any other count reads a three-part birth date and five more strings.
	 */
	public static UserProfile readItem(Envelope wrapper) {
		Chunk payload = wrapper.items();
		Long[] longs = (Long[]) payload.next();
		String[] strings = (String[]) payload.next();
		Boolean online = (Boolean) payload.next();
		Boolean[] booleans = (Boolean[]) payload.next();

		UserProfile user = new UserProfile(longs[0]);
		user.setPhotoId(longs[1]);
		user.setName(strings[0]);
		user.setOnline(online.booleanValue());

		user.setAuthorized(booleans[0].booleanValue());
		user.setMale(booleans[1].booleanValue());
		user.setMobile(booleans[2].booleanValue());
		user.setRestricted(booleans[3].booleanValue());
		user.setPhotoRestricted(booleans[4].booleanValue());
		if (strings.length == 2) {
			// Unboxes the Long, then narrows it to int.
			user.setAge((int) ((long) longs[2]));
			user.setStatus(strings[1]);
		} else {
			int[] birthDate = new int[] { 
					(int) ((long) longs[2]), 
					(int) ((long) longs[3]), 
					(int) ((long) longs[4]) };
			user.setBirthDate(birthDate);
			user.setAge(Config.computeAge(birthDate));

			user.setCity(strings[1]);
			user.setNickname(strings[2]);
			user.setStatus(strings[3]);
			user.setInterests(strings[4]);
			user.setAbout(strings[5]);
		}
		return user;
	}
	public static MessageItem readEvent(Envelope wrapper) {
		Chunk payload = wrapper.items();
		
		Long[] longs = (Long[]) payload.next();				
		Long messageId = longs[0];
		Long senderId = longs[1];
		// Entries are ids and times, then unread and incoming flags, then an untyped body; the
		// sender is looked up with getUser, not merged.
		long created = Config.toLocalTime(longs[2].longValue());
		int messageType = (int) ((long) longs[3]);
		
		Boolean[] booleans = (Boolean[]) payload.next();
		boolean isUnread = booleans[0].booleanValue();
		boolean isIncoming = booleans[1].booleanValue();
			
		Object body = payload.next();
		UserProfile from = ImageManager.getInstance().getUser(senderId);
		MessageItem msg = new MessageItem(from, created, isIncoming, isUnread, messageType, body);
		msg.setId(messageId);				
		return msg;	
	}		
	public static FriendshipNotice readFriendshipNotice(Envelope obj) {
		// Positional entries: a Long array, the user envelope, then a Boolean flag.
		Object[] wrapper = obj.toArray();
		Long[] longs = (Long[]) wrapper[0];

		Long messageId = longs[0];
		int kind = (int) ((long) longs[1]);
		long when = Config.toLocalTime(longs[2].longValue());
		UserProfile raw = readItem((Envelope)wrapper[1]);
		UserProfile user = ImageManager.getInstance().mergeUser(raw);
		Boolean wasLow = (Boolean) wrapper[2];

		FriendshipNotice notice = new FriendshipNotice(user, when, kind);
		// The notice is enabled when its kind is 4 or the flag is true.
		notice.setEnabled(notice.kind == 4
				|| wasLow.booleanValue());
		notice.setId(messageId);

		// For kind 4 with the flag false, request 112 is sent with the message id and 1; any
		// exception is ignored, so the notice is still returned.
		if (!wasLow.booleanValue() && notice.kind == 4) {
			try {
				AppController.getInstance().messenger.send(
						new Long(112L), 
						new Object[] { 
								messageId, 
								new Long(1L) 
				});
			} catch (Exception e) {
				// ignore
			}
		}		
		return notice;
	}
	public static ReminderScreen readReminder(Envelope node, boolean flush) {
		ImageManager images = ImageManager.getInstance();
		Chunk fields = node.items();
		int type = 0;
		Long owner = null;
		long receivedAt = -1;			
		ReminderScreen reminder = null;
		int field = 0;
		// Field 0 must come first, because field 1 is decoded by the type it sets; further fields
		// are ignored, and a node without a second field returns null.
		while (fields.hasNext()) {
			Object obj = fields.next();
			switch (field++) {
				case 0:
					Long[] longs = (Long[]) obj;
					type = (int) ((long) longs[0]);
					owner = longs[1];
					receivedAt = longs[2].longValue();												
					break;
				case 1:
					Envelope context = (Envelope) obj;
					switch (type) {
						case 2:
							String note = (String) context.toArray()[0];
							
							UserProfile user = images.getUser(owner);
							
							// With flush, older reminders of this type for the user are discarded
							// and change 20 is broadcast before the new reminder is built; the
							// status is set afterwards.
							if (flush) {
								images.discardReminders(user.id, type);
								images.broadcastChange(20, user);							
							}

							reminder = new ReminderScreen(
									user, type, 
									note, receivedAt);

							if (flush) {
								images.getUser(owner).setStatus(note);
							}
							break;
						case 1:
							// The user shown comes from the context envelope, while the formatted
							// text names the owner.
							user = images.mergeUser(readItem((Envelope)context.toArray()[0]));
							String fullName = ImageManager.getInstance().getUser(owner).getName();
							String text = 
									" ".concat(AppController.getInstance().getFormattedString(
												235,
												new String[] { fullName }));
																 						
							reminder = new ReminderScreen(
									user, type, 
									text, receivedAt);												
							break;	
						case 4:
							Long giftId = (Long) context.toArray()[0];
										
							user = ImageManager.getInstance().getUser(owner);
							// With flush, the gift id is stored as the user's photo id before the
							// reminders are discarded.
							if (flush) {
								user.setPhotoId(giftId);

								images.discardReminders(user.id, type);
								
								images.broadcastChange(20, user);								
							}										
							reminder = new ReminderScreen(
									user, type, 
									StringUtils.format(
											AppController.getInstance().getStringById(234), 
											new String[] { StringUtils.formatUser(user, 234, 0)}), receivedAt);												
							break;
						default:
							user = ImageManager.getInstance().getUser(owner);
							reminder = new ReminderScreen(
									user, type, 
									"", receivedAt);
							break;
					}
					break;
			}
		}
		return reminder;
	}
	public static LongKeyItem readGuest(Envelope envelope) {
		// Entries are a user envelope, then a Long time that is converted to local time.
		Chunk wrapper = envelope.items();

		Envelope node = (Envelope) wrapper.next();
		Long askedAt = null;

		UserProfile raw = readItem(node);
		UserProfile user = ImageManager.getInstance().mergeUser(raw);
		askedAt = (Long) wrapper.next();
		return new LongKeyItem(user, Config.toLocalTime(askedAt.longValue()));
	}
	public static UserItem readLabel(Envelope node) {
		String name = null;
		UserProfile user = null;
		Long owner = null;
		Chunk fields = node.items();
		int field = 0;
		// Fields: 0 user envelope, 1 name, 2 a Long array whose index 1 is the owner; absent
		// fields stay null.
		while (fields.hasNext()) {
			Object obj = fields.next();
			switch (field++) {
				case 0:
					UserProfile raw = readItem((Envelope) obj);
					user = ImageManager.getInstance().mergeUser(raw);
					break;
				case 1:
					name = (String) obj;
					break;
				case 2:
					Long[] longs = (Long[]) obj;
					owner = longs[1];
					break;
			}
		}	
		return new UserItem(owner, user, name);
	}
	public static UserEntryItem readEntry(Envelope wrapper, UserEntryItem item) {
		String profileUrl = null;
		String title = null;
		String deviceType = null;
		Long firstSeen = null;
		Long lastSeen = null;
		Long itemValue = null;
		Long revision = null;
		Long distance = null;
		UserProfile owner = null;
		
		Chunk fields = wrapper.items();
		int field = 0;
		while (fields.hasNext()) {
			Object obj = fields.next();		
			// Field 0 holds the profile URL plus title and device type only when there are at
			// least three strings; field 1 holds first seen, last seen, value and revision; field
			// 2 is either a distance or an owner envelope, so at most one of the two is set.
			switch (field) {
				case 0:
					String[] strings = (String[]) obj;
					profileUrl = strings[0];
	
					if (strings.length >= 3) {
						title = strings[1];
						deviceType = strings[2];
					}
					break;
				case 1:
					Long[] longs = (Long[]) obj;
					firstSeen = longs[0];
					lastSeen = longs[1];
					itemValue = longs[2];
					revision = longs[3];
					break;
				case 2:
					if (obj instanceof Long) {
						distance = (Long) obj;
					} else {
						owner = readItem((Envelope) obj);
					}
					break;
			}
			field++;
		}
		DeviceRecord entry = null;
		// A reused entry keeps its URL, title, device type and revision; only the seen times,
		// distance and owner are overwritten.
		if (item != null 
				&& item.entry != null) {
			
			entry = item.entry;
		}
		
		// create the entry unless an existing one is reused
		if (entry == null) {
			entry = new DeviceRecord(profileUrl, title, deviceType, Config.toLocalTime(revision.longValue()));
		}
		entry.firstSeen = firstSeen;
		entry.lastSeen = lastSeen;
		
		entry.distance = distance;
		entry.owner = owner;

		// Without an item a new one is built around the entry with false.
		if (item == null) {
			item = new UserEntryItem(entry, false);
		}
		item.value = itemValue;
		if (owner != null) {
			item.setUser(ImageManager.getInstance().mergeUser(owner));
		}
		
		// put into ImageManager's entries
		ImageManager.getInstance().cacheDevice(entry);							
		return item;
	}
	public static UserEntry readSession(Envelope wrapper) {
		Chunk payload = wrapper.items();
		Long[] longs = (Long[]) payload.next();		
		// A payload holding only the Long array yields the short form built from its first two
		// values.
		if (!payload.hasNext()) {
			return new UserEntry(longs[0], longs[1]);
		} 
		Envelope recv = (Envelope) payload.next(); 
		UserProfile raw = readItem(recv);
		UserProfile user = ImageManager.getInstance().mergeUser(raw);

		String text = (String) payload.next();
		Long timestamp = (Long) payload.next();
		return new UserEntry(longs[0], longs[1], user, text, timestamp.longValue());		
	}
	public static MenuEntry readLink(Envelope node) {
		Chunk wrapper = node.items();
		Long id = (Long) wrapper.next();
		String[] strings = (String[]) wrapper.next();
		// Three strings are required after the id.
		return new MenuEntry(id, strings[0], strings[1], strings[2]);
	}
	public static UserListItem readPeer(Envelope wrapper) {
		// The whole envelope is one user record.
		UserProfile raw = readItem(wrapper);
		UserProfile person = ImageManager.getInstance().mergeUser(raw);			
		return new UserListItem(person, true);
	}
}
