/**
 * Represents text as a collection of parts: strings and images.
 */
public final class TextParts {
	/**
	 * The default font for measuring text parts.
	 */
	private static final FontSpec defaultFont = FontRegistry.getSystemFont( 0 );

	/**
	 * The composite text, containing string and image instances.
	 */
	public final Object[] items;

	/**
	 * Width of each part; recomputed lazily after the font changes.
	 */
	private int[] codes;

	/**
	 * Font used to measure the string parts.
	 */
	private FontSpec lookup;

	public int[] indices;

	/**
	 * Whether the text reads right to left; computed by the constructor.
	 */
	private boolean textual;

	private static Class stringClass;

// ------------------------------------------------------------------------------
// Constructors
//
	public TextParts ( Object[] items ) {
		this( items, defaultFont, null, ( char ) 0 );
	}

	public TextParts ( Object[] items, FontSpec lookup ) {
		this( items, lookup, null, ( char ) 0 );
	}

	public TextParts ( Object[] items, FontSpec lookup, int[] indices, byte fillMe ) {
		this( items, lookup, indices, ( char ) 0 );
	}

	private TextParts ( Object[] items, FontSpec lookup, int[] indices, char fillMe ) {
		this( items, lookup, indices );
	}

	private TextParts ( Object[] items, FontSpec lookup, int[] indices ) {
		this.items = items;
		this.lookup = lookup != null ? lookup : defaultFont;
		this.indices = indices;
		this.codes = resolveCodes( items, this.lookup );
		this.textual = isRtlText( items );
	}

// ------------------------------------------------------------------------------
// Class methods
//
	private static int[] resolveCodes ( Object[] items, FontSpec lookup ) {
		final int[] result = new int[ items.length ];

		for ( int i = 0; i < items.length; ++i ) {
			Object item = items[ i ];

			if ( item != null ) {
				if ( item.getClass( ) == ( stringClass == null
						? ( stringClass = classForName( "java.lang.String" ) ) : stringClass ) ) {

					result[ i ] = lookup.stringWidth( ( String ) item );
				} else {
					result[ i ] = ( ( Bitmap ) item ).getWidth( );
				}
			}
		}

		return result;
	}

	// direction comes from the first string part not starting with a digit
	private static boolean isRtlText ( Object[] items ) {
		String textual = null;

		for ( int i = 0; i < items.length; ++i ) {
			Object item = items[ i ];

			if ( item != null ) {
				if ( item.getClass( ) == ( stringClass == null
						? ( stringClass = classForName( "java.lang.String" ) ) : stringClass ) ) {

					textual = ( ( String ) item ).trim( );
					if ( textual.length( ) > 0 ) {
						if ( ! Character.isDigit( textual.charAt( 0 ) ) ) {
							return StringUtils.isRtl( ( String ) item );
						}
					}
				}
			}
		}

		return AppController.rightToLeft;
	}

// ------------------------------------------------------------------------------
// Instance methods
//
	public final void setLookup ( FontSpec lookup ) {
		if ( this.lookup != lookup ) {
			this.lookup = lookup;
			codes = null;
		}
	}

	public final FontSpec getLookup( ) {
		return lookup;
	}

	public final int[] getCodes() {
		if ( codes == null ) {
			codes = resolveCodes( items, lookup );
		}

		return codes;
	}

	public final boolean isTextual( ) {
		return textual;
	}

// ------------------------------------------------------------------------------
// Libs
//
	private static Class classForName ( String name ) {
		try {
			return Class.forName( name );
		} catch ( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage( ) );
		}
	}

}
