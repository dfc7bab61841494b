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
	private int[] widths;

	/**
	 * Font used to measure the string parts.
	 */
	private FontSpec font;

	public int[] colors;

	/**
	 * Whether the text reads right to left; computed by the constructor.
	 */
	private boolean rightToLeft;

	private static Class stringClass;

// ------------------------------------------------------------------------------
// Constructors
//
	public TextParts ( Object[] items ) {
		this( items, defaultFont, null, ( char ) 0 );
	}

	public TextParts ( Object[] items, FontSpec font ) {
		this( items, font, null, ( char ) 0 );
	}

	public TextParts ( Object[] items, FontSpec font, int[] colors, byte unused ) {
		this( items, font, colors, ( char ) 0 );
	}

	private TextParts ( Object[] items, FontSpec font, int[] colors, char unused ) {
		this( items, font, colors );
	}

	private TextParts ( Object[] items, FontSpec font, int[] colors ) {
		this.items = items;
		this.font = font != null ? font : defaultFont;
		this.colors = colors;
		this.widths = measureWidths( items, this.font );
		this.rightToLeft = isRtlText( items );
	}

// ------------------------------------------------------------------------------
// Class methods
//
	private static int[] measureWidths ( Object[] items, FontSpec font ) {
		final int[] result = new int[ items.length ];

		for ( int i = 0; i < items.length; ++i ) {
			Object item = items[ i ];

			if ( item != null ) {
				if ( item.getClass( ) == ( stringClass == null
						? ( stringClass = classForName( "java.lang.String" ) ) : stringClass ) ) {

					result[ i ] = font.stringWidth( ( String ) item );
				} else {
					result[ i ] = ( ( Bitmap ) item ).getWidth( );
				}
			}
		}

		return result;
	}

	// direction comes from the first string part not starting with a digit
	private static boolean isRtlText ( Object[] items ) {
		String text = null;

		for ( int i = 0; i < items.length; ++i ) {
			Object item = items[ i ];

			if ( item != null ) {
				if ( item.getClass( ) == ( stringClass == null
						? ( stringClass = classForName( "java.lang.String" ) ) : stringClass ) ) {

					text = ( ( String ) item ).trim( );
					if ( text.length( ) > 0 ) {
						if ( ! Character.isDigit( text.charAt( 0 ) ) ) {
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
	public final void setFont ( FontSpec font ) {
		if ( this.font != font ) {
			this.font = font;
			widths = null;
		}
	}

	public final FontSpec getFont( ) {
		return font;
	}

	public final int[] getWidths() {
		if ( widths == null ) {
			widths = measureWidths( items, font );
		}

		return widths;
	}

	public final boolean isRightToLeft( ) {
		return rightToLeft;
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
