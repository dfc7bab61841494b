/**
 * Wraps an ObjectVector behind Envelope, and each method hands off to the vector. Equality and
 * hash code come from the vector, so two lists are equal when their vectors are. items() wraps the
 * vector's element enumeration in a Chunk, and toArray copies into a new array sized to the
 * current count.
 */
public final class ObjectList implements Envelope
{
	private final ObjectVector	vector;

	public ObjectList()
	{
		vector = new ObjectVector();
	}

	public ObjectList(int initialSize)
	{
		vector = new ObjectVector(initialSize);
	}

	public final int size()
	{
		return vector.size();
	}

	public final Chunk items()
	{
		return new Chunk(vector.elements());
	}

	public final Object[] toArray()
	{
		Object[] array = new Object[vector.size()];
		vector.copyInto(array);
		return array;
	}

	public final Object[] toArray(Object[] array)
	{
		return vector.copyToArray(array);
	}

	public final void add(Object obj)
	{
		vector.addElement(obj);
	}

	public final boolean remove(Object obj)
	{
		return vector.removeElement(obj);
	}

	public final boolean isEmpty()
	{
		return vector.isEmpty();
	}

	public final int hashCode()
	{
		return vector.hashCode();
	}

	public final boolean equals(Object obj)
	{
		return obj instanceof ObjectList && vector.equals(((ObjectList) obj).vector);
	}

	public final String toString()
	{
		return vector.toString();
	}
}
