public final class LayoutParams {

	private int textColor = 0;
	private int backgroundColor = 16777215;

	private FontSpec font = FontSpec.getDefault( );
	private Bitmap backgroundImage;

	private short[ ] paddings;
	private short[ ] margins;

	private byte transparency = - 1;
	private ResultCallback layer;
	private Object[] gradient;

	private Border border = null;

	private byte backgroundType = 1;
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
		this( style.textColor, style.backgroundColor, style.font, style.getTransparency( ), style.backgroundImage );

		this.paddings = style.paddings;
		this.margins = style.margins;

		setBorder( style.border );
		span = style.span;
		backgroundType = style.backgroundType;
		expanded = style.expanded;

		if ( style.gradient != null ) {
			gradient = style.gradient;
		}

		// reset the mask as shared
		copiedMask = 0;
	}

	private LayoutParams ( int textColor, int backgroundColor, FontSpec font, byte transparency, Bitmap backgroundImage ) {
		this( );
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
		this.font = font;
		this.transparency = transparency;
		this.backgroundImage = backgroundImage;
	}

	public final Bitmap getIcon ( ) {
		return backgroundImage;
	}



	public final int getColor ( ) {
		if ( gradient == null || gradient.length <= 1 ) {
			return 16777215;
		}

		return ( ( Integer ) gradient[ 0 ] ).intValue( );
	}

	public final int getAltColor ( ) {
		if ( gradient == null || gradient.length <= 1 ) {
			return 0;
		}

		return ( ( Integer ) gradient[ 1 ] ).intValue( );
	}

	public final int getTextColor ( ) {
		return textColor;
	}

	public final FontSpec getFont ( ) {
		return font;
	}

	public final void setBackgroundColor ( int color ) {
		backgroundColor = color;
	}

	public final void setSpan ( int span ) {
		if ( this.span != span ) {
			this.span = span;
		}
	}

	public final int getSpan ( ) {
		return span;
	}

	public final void setIcon ( Bitmap image ) {
		this.backgroundImage = image;
	}

	public final void setBackgroundType ( byte type ) {
		this.backgroundType = type;
	}

	public final void setTextColor ( int color ) {
		textColor = color;
	}

	public final void setFont ( FontSpec font ) {
		this.font = font;
	}

	public final boolean isExpanded() {
		return expanded;
	}

	public final void setExpanded( boolean expanded ) {
		this.expanded = expanded;
	}

	public final byte getTransparency ( ) {
		if ( backgroundImage != null ) {
			if ( backgroundType <= 2 ) {
				if ( backgroundImage.isAnimated( ) || backgroundImage.isOpaque( ) ) {
					return - 1;
				}
			}
		}

		return transparency;
	}

	public final void setTransparency ( byte transparency ) {
		this.transparency = transparency;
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


	public final void setPadding ( int top, int bottom, int left, int right ) {
		if ( top < 0 ||  bottom < 0 || left < 0 || right < 0 ) {
			throw new IllegalArgumentException ( "padding cannot be negative" );
		}

		if ( paddings[ 0 ] != top || paddings[ 1 ] != bottom || paddings[ 2 ] != left || paddings[ 3 ] != right ) {
			paddings = copyIfShared( ( byte ) 2, paddings );

			paddings[ 0 ] = ( short ) top;
			paddings[ 1 ] = ( short ) bottom;
			paddings[ 2 ] = ( short ) left;
			paddings[ 3 ] = ( short ) right;
		}
	}

	public final void setPaddingAt ( int side, int px ) {
		if ( paddings[ side ] != px ) {
			paddings = copyIfShared( ( byte ) 2, paddings );
			paddings[ side ] = ( short ) px;
		}
	}

	public final void setPaddingArray ( int[ ] padding ) {
		for ( int i = 0; i < padding.length; i++ ) {
			setPaddingAt( i, padding[ i ] );
		}
	}

	public final void setMargin ( int top, int bottom, int left, int right ) {
		if ( top < 0 || bottom < 0 || left < 0 || right < 0 ) {
			throw new IllegalArgumentException ( "margin cannot be negative" );
		}

		if ( margins[ 0 ] != top || margins[ 1 ] != bottom || margins[ 2 ] != left || margins[ 3 ] != right ) {
			margins = copyIfShared( ( byte ) 4, margins );

			margins[ 0 ] = ( short ) top;
			margins[ 1 ] = ( short ) bottom;
			margins[ 2 ] = ( short ) left;
			margins[ 3 ] = ( short ) right;
		}
	}

	public final void setMarginAt ( int side, int px ) {
		if ( margins[ side ] != px ) {
			margins = copyIfShared( ( byte ) 4, margins );

			margins[ side ] = ( short ) px;
		}
	}

	public final void setMarginArray ( int[ ] margin ) {
		for ( int i = 0; i < margin.length; i++ ) {
			setMarginAt( i, margin[ i ] );
		}
	}

	// in right-to-left mode sides 2 and 3 are swapped
	public final int getPaddingAt ( boolean rtl, int side ) {
		if ( side < 0 || side > 3 ) {
			throw new IllegalArgumentException ( "wrong orientation " + side );
		}

		if ( rtl ) {
			switch ( side ) {
				case 2:
					side = 3;
					break;
				case 3:
					side = 2;
					break;
			}
		}

		return paddings[ side ];
	}

	public final int getPaddingAtSide ( boolean rtl, int side ) {
		return getPaddingAt( rtl, side );
	}

	public final int getPaddingFor ( int side ) {
		return getPaddingAt( ThemeManager.getInstance( ).getLookAndFeel( ).isRtl( ), side );
	}

	public final int getMargin ( int side ) {
		return getMarginAt( ThemeManager.getInstance( ).getLookAndFeel( ).isRtl( ), side );
	}

	public final int getMarginAt ( boolean rtl, int side ) {
		if ( side < 0 || side > 3 ) {
			throw new IllegalArgumentException ( "wrong orientation " + side );
		}

		if ( rtl ) {
			switch ( side ) {
				case 2:
					side = 3;
					break;
				case 3:
					side = 2;
					break;
			}
		}

		return margins[ side ];
	}

	public final void setGradient ( Object[] gradient ) {
		this.gradient = gradient;
	}

	public final void setBorder ( Border border ) {
		if ( ( this.border == null && border != null ) ||
				( this.border != null && ! this.border.equals( border ) ) ) {
			this.border = border;
		}
	}

	public final Border getBorder ( ) {
		return border;
	}

	public final ResultCallback getLayer( ) {
		return layer;
	}

	public final void setLayer( ResultCallback layer ) {
		this.layer = layer;
	}

	private int textAlignment = 2;

	/**
	 * Sets the alignment of the text (2 left, 3 right, 4 centre).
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
		return backgroundImage == null ? null : new ImageSize( backgroundImage.getWidth( ), backgroundImage.getHeight( ) );
	}

	// the label insets: paddings of all sides, or of one side
	public final void set ( int px ) {
		setPaddingAll( px );
	}

	public final void set ( int side, int px ) {
		setPaddingAt( side, px );
	}

	// the names the layouts use
	public final int getPadding ( boolean rtl, int side ) {
		return getPaddingAt( rtl, side );
	}

	public final int getMargin ( boolean rtl, int side ) {
		return getMarginAt( rtl, side );
	}

	// the names the background painter uses
	public final Bitmap getImage ( ) {
		return backgroundImage;
	}

	public final void setImage ( Bitmap image ) {
		backgroundImage = image;
	}

	public final byte getBackgroundType ( ) {
		return backgroundType;
	}

	public final int getGradientStart ( ) {
		return getColor( );
	}

	public final int getGradientEnd ( ) {
		return getAltColor( );
	}

	public final int getBackgroundColor ( ) {
		return backgroundColor;
	}

	public final byte getFillMode ( ) {
		return getTransparency( );
	}
}
