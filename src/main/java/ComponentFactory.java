/**
 * Builds the list row item shown for one value, given its index and whether it is selected.
 */
public interface ComponentFactory
{
	Item2 create(Object value, int index, boolean selected);
}
