public final class RadioButton extends Button {

	private boolean selected = false;
	private SelectionGroup group;

	private boolean oppositeSide;
	public static String typeName = "RadioButton";

	public RadioButton ( String text ) {
		this( text, null );
	}

	public RadioButton ( ) {
		this( "" );
	}

	public RadioButton ( String text, Bitmap icon ) {
		super( text, null );

		setStyleName( typeName );

		Boolean value = ThemeManager.getInstance( ).getThemeBoolean( "radioOppositeSideBool" );
		if ( value != null ) {
			oppositeSide = value.booleanValue( );
		}
	}

	final int computeAvailableWidth ( ) {
		if ( isToggle ( ) ) {
			return super.computeAvailableWidth ( );
		}

		ScrollStyle lookAndFeel =  ThemeManager.getInstance( ).getLookAndFeel( );

		if ( lookAndFeel instanceof IconSkin ) {
			Bitmap[] icons = ( ( IconSkin ) lookAndFeel ).getRadioIcons( );

			if ( icons != null ) {
				int index = selected ? 1 : 0;

				return super.computeAvailableWidth ( ) - icons[ index ].getWidth( );
			}
		}

		return super.computeAvailableWidth ( ) -
				( getIconWidth ( ) + getIconGap( ) );
	}

	public final boolean isSelected ( ) {
		return selected;
	}

	final void setSelectedQuietly ( boolean value ) {
		selected = value;
		repaint();
	}

	public final void setSelected ( boolean value ) {
		setSelectedQuietly ( value );

		if ( group != null && value ) {
			group.setSelectedItem ( this );
		}
	}

	public final void fireClick ( int x, int y ) {
		if ( ! selected ) {
			setSelected ( true );
		}

		super.fireClick ( x, y );
	}

	public final void paint ( Painter painter ) {
		if ( isToggle( ) ) {
			ThemeManager.getInstance( ).getLookAndFeel( ).paintButton( painter, this );
		} else {
			ThemeManager.getInstance( ).getLookAndFeel( ).paintRadioButton( painter, this );
		}
	}

	protected final ImageSize calculateSize ( ) {
		return ThemeManager.getInstance( ).getLookAndFeel( ).getRadioButtonSize( this );
	}

	final void setGroup ( SelectionGroup group ) {
		this.group = group;
	}

	final void onRemoved( ) {
		if ( group != null ) {
			group.setSelectedItem( this );
		}

		super.onRemoved ( );
	}

	final void onAdded( ) {
		super.onAdded( );

		if ( isAttached( ) ) {
			String tag = ( String ) getProperty( "$group" );

			if ( tag != null ) {
				Item2 parent = getParent( );
				SelectionGroup group = ( SelectionGroup ) parent.getProperty( new StringBuffer ( "$radio" ).append ( tag ).toString( ) );

				if ( group == null ) {
					group = new SelectionGroup( );
					parent.setProperty( new StringBuffer ( "$radio" ).append ( tag ).toString( ), group );
				}

				group.addItem( this );
			}
		}
	}

	public final boolean isOppositeSide( ) {
		return oppositeSide;
	}
}
