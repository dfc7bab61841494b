public final class LayoutParams {

	private int minWidth = 0;
	private int maxWidth = 16777215;

	private FontSpec fontSet = FontSpec.getDefault( );
	private Bitmap icon;

	private short[ ] paddings;
	private short[ ] margins;

	private byte alignment = - 1;
	private ResultCallback layer;
	private Object[] extras;

	private Border style = null;

	private byte kind = 1;
	private int span = 2;
	private boolean expanded;

	/**
	 * Bits marking which arrays this instance already owns a private copy of:
	 * 2 for paddings, 4 for margins.
	 */
	private byte copiedMask = 0;

	/**
	 * An application-level holder for miscellaneous references.
	 */
	Object tag;

	private static final short[] DEFAULT_PADDING = new short[] {
			3, 3, 3, 3,
	};

	private static final short[] DEFAULT_MARGIN = new short[] {
			0, 0, 0, 0,
	};

	public LayoutParams ( ) {
		paddings = DEFAULT_PADDING;
		margins = DEFAULT_MARGIN;
	}

	public LayoutParams ( LayoutParams style ) {
		this( style.minWidth, style.maxWidth, style.fontSet, style.getAlignment( ), style.icon );

		this.paddings = style.paddings;
		this.margins = style.margins;

		setBorder( style.style );
		span = style.span;
		kind = style.kind;
		expanded = style.expanded;

		if ( style.extras != null ) {
			extras = style.extras;
		}

		// reset the mask as shared
		copiedMask = 0;
	}

	private LayoutParams ( int minWidth, int maxWidth, FontSpec fontSet, byte alignment, Bitmap icon ) {
		this( );
		this.minWidth = minWidth;
		this.maxWidth = maxWidth;
		this.fontSet = fontSet;
		this.alignment = alignment;
		this.icon = icon;
	}

	public final int getMaxWidth( ) {
		return maxWidth;
	}

	public final Bitmap getIcon ( ) {
		return icon;
	}

	public final byte getKind ( ) {
		return kind;
	}



	public final int getColor ( ) {
		if ( extras == null || extras.length <= 1 ) {
			return 16777215;
		}

		return ( ( Integer ) extras[ 0 ] ).intValue( );
	}

	public final int getAltColor ( ) {
		if ( extras == null || extras.length <= 1 ) {
			return 0;
		}

		return ( ( Integer ) extras[ 1 ] ).intValue( );
	}

	public final int getMinWidth ( ) {
		return minWidth;
	}

	public final FontSpec getFont ( ) {
		return fontSet;
	}

	public final void setMaxWidth ( int w ) {
		maxWidth = w;
	}

	public final void setSpan ( int span ) {
		if ( this.span != span ) {
			this.span = span;
		}
	}

	public final int getSpan ( ) {
		return span;
	}

	public final void setIcon ( Bitmap icon ) {
		this.icon = icon;
	}

	public final void setKind ( byte kind ) {
		this.kind = kind;
	}

	public final void setMinWidth ( int w ) {
		minWidth = w;
	}

	public final void setFont ( FontSpec font ) {
		fontSet = font;
	}

	public final boolean isExpanded() {
		return expanded;
	}

	public final void setExpanded( boolean expanded ) {
		this.expanded = expanded;
	}

	public final byte getAlignment ( ) {
		if ( icon != null ) {
			if ( kind <= 2 ) {
				if ( icon.fillsWidth( ) || icon.fillsHeight( ) ) {
					return - 1;
				}
			}
		}

		return alignment;
	}

	public final void setAlignment ( byte alignment ) {
		this.alignment = alignment;
	}

	private short[ ] copyIfShared ( byte mask, short[ ] instance ) {
		// already owned locally
		if ( ( copiedMask & mask ) > 0 ) {
			return instance;
		}

		// capture ownership locally
		copiedMask = ( byte ) ( copiedMask | mask );

		short[ ] tmp = new short[ instance.length ];
		System.arraycopy( instance, 0, tmp, 0, instance.length );

		return tmp;
	}


	public final void setPadding ( int t, int l, int r, int b ) {
		if ( t < 0 ||  l < 0 || r < 0 || b < 0 ) {
			throw new IllegalArgumentException ( "padding cannot be negative" );
		}

		if ( paddings[ 0 ] != t || paddings[ 1 ] != l || paddings[ 2 ] != r || paddings[ 3 ] != b ) {
			paddings = copyIfShared( ( byte ) 2, paddings );

			paddings[ 0 ] = ( short ) t;
			paddings[ 1 ] = ( short ) l;
			paddings[ 2 ] = ( short ) r;
			paddings[ 3 ] = ( short ) b;
		}
	}

	public final void setPaddingAt ( int orientation, int px ) {
		if ( paddings[ orientation ] != px ) {
			paddings = copyIfShared( ( byte ) 2, paddings );
			paddings[ orientation ] = ( short ) px;
		}
	}

	public final void setPaddingArray ( int[ ] padding ) {
		for ( int i = 0; i < padding.length; i++ ) {
			setPaddingAt( i, padding[ i ] );
		}
	}

	public final void setMargin ( int t, int l, int r, int b ) {
		if ( t < 0 || l < 0 || r < 0 || b < 0 ) {
			throw new IllegalArgumentException ( "margin cannot be negative" );
		}

		if ( margins[ 0 ] != t || margins[ 1 ] != l || margins[ 2 ] != r || margins[ 3 ] != b ) {
			margins = copyIfShared( ( byte ) 4, margins );

			margins[ 0 ] = ( short ) t;
			margins[ 1 ] = ( short ) l;
			margins[ 2 ] = ( short ) r;
			margins[ 3 ] = ( short ) b;
		}
	}

	public final void setMarginAt ( int orientation, int px ) {
		if ( margins[ orientation ] != px ) {
			margins = copyIfShared( ( byte ) 4, margins );

			margins[ orientation ] = ( short ) px;
		}
	}

	public final void setMarginArray ( int[ ] margin ) {
		for ( int i = 0; i < margin.length; i++ ) {
			setMarginAt( i, margin[ i ] );
		}
	}

	// in right-to-left mode sides 2 and 3 are swapped
	public final int getPaddingAt ( boolean rtl, int s ) {
		if ( s < 0 || s > 3 ) {
			throw new IllegalArgumentException ( "wrong orientation " + s );
		}

		if ( rtl ) {
			switch ( s ) {
				case 2:
					s = 3;
					break;
				case 3:
					s = 2;
					break;
			}
		}

		return paddings[ s ];
	}

	public final int getPaddingAtSide ( boolean rtl, int s ) {
		return getPaddingAt( rtl, s );
	}

	public final int getPaddingFor ( int s ) {
		return getPaddingAt( ThemeManager.getInstance( ).getLookAndFeel( ).isRtl( ), s );
	}

	public final int getMargin ( int s ) {
		return getMarginAt( ThemeManager.getInstance( ).getLookAndFeel( ).isRtl( ), s );
	}

	public final int getMarginAt ( boolean rtl, int s ) {
		if ( s < 0 || s > 3 ) {
			throw new IllegalArgumentException ( "wrong orientation " + s );
		}

		if ( rtl ) {
			switch ( s ) {
				case 2:
					s = 3;
					break;
				case 3:
					s = 2;
					break;
			}
		}

		return margins[ s ];
	}

	public final void setExtras ( Object[] flags ) {
		extras = flags;
	}

	public final void setBorder ( Border style ) {
		if ( ( this.style == null && style != null ) ||
				( this.style != null && ! this.style.equals( style ) ) ) {
			this.style = style;
		}
	}

	public final Border getBorder ( ) {
		return style;
	}

	public final ResultCallback getLayer( ) {
		return layer;
	}

	public final void setLayer( ResultCallback layer ) {
		this.layer = layer;
	}

	private int textAlignment = 2;

	/**
	 * Sets the alignment of the text (2 left, 3 right, 4 centre); the byte form sets the
	 * background transparency.
	 */
	public final void setAlignment ( int alignment ) {
		textAlignment = alignment;
	}

	public final int getTextAlignment ( ) {
		return textAlignment;
	}

	public final void setPaddingAll ( int px ) {
		setPadding( px, px, px, px );
	}

	/**
	 * @return the size the background image needs, or null without one
	 */
	public final ImageSize getMinSize ( ) {
		return icon == null ? null : new ImageSize( icon.getWidth( ), icon.getHeight( ) );
	}

	// the label insets: paddings of all sides, or of one side
	public final void set ( int px ) {
		setPaddingAll( px );
	}

	public final void set ( int side, int px ) {
		setPaddingAt( side, px );
	}

	// the names the layouts use
	public final int getPadding ( boolean rtl, int s ) {
		return getPaddingAt( rtl, s );
	}

	public final int getMargin ( boolean rtl, int s ) {
		return getMarginAt( rtl, s );
	}

	// the names the background painter uses
	public final Bitmap getImage ( ) {
		return icon;
	}

	public final void setImage ( Bitmap image ) {
		icon = image;
	}

	public final byte getBackgroundType ( ) {
		return kind;
	}

	public final int getGradientStart ( ) {
		return getColor( );
	}

	public final int getGradientEnd ( ) {
		return getAltColor( );
	}

	public final int getBackgroundColor ( ) {
		return maxWidth;
	}

	public final byte getFillMode ( ) {
		return getAlignment( );
	}
}
