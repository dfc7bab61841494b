/*
 * Models a region node keyed by its code, with an optional name, length limit, type and required
 * flag. Parent and child lists hold either Region objects or code strings. Adding a parent also
 * registers this region as that parent's child. getParents and getChildren lazily swap strings for
 * Regions from RegionCache, and every add resets that resolved state. Length limits depend on the
 * "phone.constraint.enable" config flag and on Sizes defaults.
 */
import java.util.Vector;

public final class Region
{
	private static final int			defaultLength	= Sizes.getDefaultLength(0);
	public final String					name;
	public final String					code;
	private String						label;
	/**
	 * 0 means no explicit limit, so defaultLength applies.
	 */
	private byte						maxLength;
	public final byte					type;
	public final boolean				required;
	private Vector						children;
	private Vector						parents;
	private boolean						parentsResolved, childrenResolved;
	private boolean						expandable;

	public Region(String code)
	{
		this(code, null, (byte) 0, (byte) 0, false, false);
	}

	public Region(String code, String name, byte maxLength, byte type, boolean required, boolean hasChildren)
	{
		this.name = name;
		this.code = code;
		this.maxLength = maxLength;
		this.type = type;
		this.required = required;
		expandable = hasChildren;
	}

	public final void addChild(Object child)
	{
		children = addUnique(children, child);
		childrenResolved = false;
	}

	/**
	 * A string parent is looked up in RegionCache, and if it is not cached only this side records
	 * the link.
	 */
	public final void addParent(Object parent)
	{
		parents = addUnique(parents, parent);
		if (parent instanceof Region)
			((Region) parent).addChild(this);
		else
		{
			Region region;
			if ((region = RegionCache.getInstance().getRegion((String) parent)) != null)
				region.addChild(this);
		}
		parentsResolved = false;
	}

	/**
	 * Creates the vector on first use and skips an item already present. Adding a Region removes a
	 * string equal to its code, so a region is not listed twice.
	 */
	private static Vector addUnique(Vector v, Object item)
	{
		if (v == null) v = new Vector();
		else if (v.contains(item)) return v;
		v.addElement(item);
		if (item instanceof Region)
		{
			String code;
			if (v.contains(code = ((Region) item).code)) v.removeElement(code);
		}
		return v;
	}

	/** Whether the region has sub-regions: known ones, or the server said so. */
	public final boolean hasChildren()
	{
		return expandable || children != null && !children.isEmpty();
	}

	/** Whether this is a real region (not the empty root). */
	public final boolean isSet()
	{
		return code.length() != 0;
	}

	public final boolean hasParents()
	{
		// True once any parent was added, even if it was never resolved.
		return parents != null ? true : false;
	}

	public final boolean equals(Object r)
	{
		if (r == null) return false;
		if (this == r) return true;
		if (getClass() != r.getClass()) return false;
		// Equality depends on the code alone.
		return code.equals(((Region) r).code);
	}

	public final String toString()
	{
		// The display text comes from AppController by code, not from the name field.
		return AppController.getInstance().getRegionName(code);
	}

	public final void setUrl(String label)
	{
		this.label = label;
	}

	public final String getUrl()
	{
		return label;
	}

	public final int getMaxLength()
	{
		return maxLength;
	}

	public final void setMaxLength(byte maxLength)
	{
		this.maxLength = maxLength;
	}

	/**
	 * Example: maxLength 12 with name "44" leaves 10. When maxLength is 0, defaultLength is used
	 * in place of 12.
	 */
	public final int getRemainingLength()
	{
		if (!Config.getBoolean("phone.constraint.enable", true)) return defaultLength;
		return (maxLength == 0 ? defaultLength : maxLength) - (name == null ? 0 : name.length());
	}

	/**
	 * 0 when constraints are off; otherwise the remaining length for an explicit limit, else the
	 * Sizes default.
	 */
	public final int getLimit()
	{
		if (!Config.getBoolean("phone.constraint.enable", true)) return 0;
		if (maxLength > 0)
			return getRemainingLength();
		else
			return Sizes.getDefaultLimit(0);
	}

	public final Vector getParents()
	{
		if (!parentsResolved && parents != null)
		{
			resolveNames(parents);
			parentsResolved = true;
		}
		return parents;
	}

	public final Vector getChildren()
	{
		if (!childrenResolved && children != null)
		{
			resolveNames(children);
			childrenResolved = true;
		}
		return children;
	}

	/**
	 * Null entries are looked up as the empty code. Each string is replaced in place by the
	 * cache's Region, which may be null.
	 */
	private static Vector resolveNames(Vector v)
	{
		for (int i = 0; i < v.size(); i++)
		{
			Object entry;
			if ((entry = v.elementAt(i)) == null) entry = "";
			if (entry instanceof String)
			{
				v.removeElementAt(i);
				v.insertElementAt(RegionCache.getInstance().getRegion((String) entry), i);
			}
		}
		return v;
	}
}
