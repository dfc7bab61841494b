import java.util.Hashtable;
import java.util.Vector;

public final class ImageRegistry {
	private final Vector names = new Vector( );
	private final Hashtable idsByName = new Hashtable( );
	private final Hashtable bitmapsById = new Hashtable( );

	/**
	 * The smiley catalog in use (ImageManager's), or an empty one until its bundle has loaded.
	 */
	public static ImageRegistry getInstance ( ) {
		ImageRegistry catalog = ImageManager.getInstance( ).getCatalog( );

		return catalog != null ? catalog : new ImageRegistry( );
	}

	public final String[] getNames ( ) {
		String[] result = new String[ names.size( ) ];
		names.copyInto( result );

		return result;
	}

	/**
	 * @return the names that begin with the given text, in catalog order
	 */
	public final String[] findNames ( String prefix ) {
		Vector found = new Vector( );

		for ( int i = 0; i < names.size( ); i++ ) {
			if ( ( ( String ) names.elementAt( i ) ).startsWith( prefix ) ) {
				found.addElement( names.elementAt( i ) );
			}
		}

		String[] result = new String[ found.size( ) ];
		found.copyInto( result );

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

	public final Bitmap findImage ( String name ) {
		Object id = idsByName.get( name );

		if ( id != null ) {
			return ( Bitmap ) bitmapsById.get( id );
		}

		return null;
	}
}
