import java.util.Hashtable;
import java.util.Vector;

public final class ImageRegistry {
	private final Vector names = new Vector( );
	private final Hashtable idsByName = new Hashtable( );
	private final Hashtable bitmapsById = new Hashtable( );

	public final String[] getNames ( ) {
		String[] result = new String[ names.size( ) ];
		names.copyInto( result );

		return result;
	}

	public final void register ( String name, Long id ) {
		if ( ! idsByName.contains( id ) ) {
			names.addElement( name );
		}

		idsByName.put( name, id );
	}

	public final void bindImage ( Long id, Bitmap icon ) {
		bitmapsById.put( id, icon );
	}

	public final Bitmap findImage ( String spriteName ) {
		Object id = idsByName.get( spriteName );

		if ( id != null ) {
			return ( Bitmap ) bitmapsById.get( id );
		}

		return null;
	}
}
