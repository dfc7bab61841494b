import java.util.Vector;

public final class StickerCategories extends BaseItem implements EventHandler, ActionSource2 {
	public static final StoredIdList
			RATING_STICKERS = new StoredIdList ( "rating-stickers"
	);

	private final UserProfile user;

	private GridView categoryGrid;
	private GridView packGrid;

	private Command2 selectCommand;

	private static final int categoryRows;

	static {
		int count;
		switch ( Display2.getInstance( ).getSizeClass( ) ) {
			case 0:
			case 10:
				count = 1;
				break;
			case 30:
				count = 3;
				break;
			default:
				count = 2;
				break;
		}
		categoryRows = count;
	}

	private int itemsPerRow;

	private static Class stickerClass;

	public StickerCategories ( UserProfile user ) {
		super ( "StickerCategories", new Form2 ( new BorderLayout( ) ), false );
		this.user = user;
	}

	public final void buildContent ( ) {
		TextLabel topLabel = DialogBuilder.createTitledPage( 478, null );
		owner.add( "North", topLabel );

		Form2 body = new Form2 ( new BoxLayout( 2 ) );

		// sticker category grid
		{
			GridStyle style = new GridStyle( 16 );
			style.setCellSize( ImageManager.imageSizes[ 2 ] );
			int screenWidth = Display2.getInstance().getWidth( );
			itemsPerRow = screenWidth / ( style.getCellSize( ).getWidth( ) );
			categoryGrid = new GridView ( );
			categoryGrid.setItemSize( style.getPreferredWidth( ), style.getPreferredHeight( ) );
			categoryGrid.setStyle( style );
			categoryGrid.setFont( Fonts.gridFont( ) );
			ItemList list = new ItemList( );
			Vector stickerPacks = RATING_STICKERS.getIds( );
			for ( int i = 0; i < stickerPacks.size( ) && i < itemsPerRow * categoryRows; i++ ) {
				Long stickerId = ( Long ) stickerPacks.elementAt( i );

				StickerItem sticker = new StickerItem( stickerId );
				if ( findPackOf( sticker ) != null ) {
					list.append( sticker );
				}
			}
			categoryGrid.setModel( list );
			body.add( categoryGrid );
		}

		// sticker pack grid
		{
			packGrid = new GridView( );

			GridStyle style = new GridStyle( 16 );
			style.setCellSize( ImageManager.imageSizes[ 4 ] );

			packGrid.setItemSize( style.getPreferredWidth( ), style.getPreferredHeight( ) );
			packGrid.setStyle( style );
			packGrid.setModel( new ItemList( 16 ) );
			body.add( packGrid );
		}

		owner.add( "Center", body );

		owner.revalidate( );
	}

	protected final int getTitleId ( ) {
		return 478;
	}

	public final Command2[ ] getCommands ( ) {
		if ( Display2.getInstance().isTouchScreen( ) ) {
			return new Command2[] {
					ModeRegistry.getBackCommand( )
			};
		}

		selectCommand = new Command2( 9, 0, this );

		return new Command2[] {
				selectCommand, ModeRegistry.getBackCommand( )
		};
	}

	public final void onUpdate ( ActionEvent ev ) {
		super.onUpdate ( ev );

		if ( packGrid.contains( ev.getX( ), ev.getY( ) ) ) {
			Item2 item = packGrid.itemAt( ev.getX( ), ev.getY( ) );
			int idx = packGrid.indexOf( item );
			if ( idx < 0 ) {
				return;
			}

			openPack( ( StickerPack ) packGrid.getModel( ).getItem( idx ) );
		} else if ( categoryGrid.contains( ev.getX( ), ev.getY( ) ) ) {
			Item2 item = categoryGrid.itemAt( ev.getX( ), ev.getY( ) );
			int idx = categoryGrid.indexOf( item );
			if ( idx < 0 ) {
				return;
			}

			openSticker( ( StickerItem ) categoryGrid.getModel().getItem( idx ) );
		}
	}

	public final boolean handleKey(int keyCode) {
		if (keyCode == 8) {
			openSelected();
			return true;
		} else {
			return super.handleKey(keyCode);
		}
	}

	public final boolean canHandleKey(int keyCode) {
		if (keyCode == 8) {
			return true;
		} else {
			return super.canHandleKey(keyCode);
		}
	}

	public final void onCommand(ActionEvent ev, Command2 cmd) {
		if ( cmd == selectCommand ) {
			openSelected();
		}
	}

	private void openSelected() {
		Item2 selected = categoryGrid.getParent().getFocusedChild();
		if ( selected == null ) {
			return;
		}

		Object target = GridView.itemOf( selected );

		if ( target.getClass() == ( stickerClass == null
				? ( stickerClass = classForName ( "StickerItem" ) )
				: stickerClass ) ) {
			openSticker ( ( StickerItem ) target );
		} else  {
			openPack( ( StickerPack ) target );
		}
	}

	private void openPack ( StickerPack pack ) {
		new ActionTask( new StickerPackView( user, pack ) ) ;
	}

	private void openSticker ( StickerItem sticker ) {
		StickerPack pack = findPackOf( sticker );
		if ( pack == null ) {
			return;
		}

		if ( ! pack.isActive() )  {
			DialogBuilder.showPaymentDialog( pack );
		} else {
			ContactLists.sendSticker( user, sticker, pack );
			AppController.getInstance( ).startupScreen.show( 1 );
		}
	}

	private static StickerPack findPackOf ( StickerItem sticker ) {
		Vector stickerPacks = ImageManager.listOf( 16 );
		for ( int i = 0; i < stickerPacks.size( ); i++ ) {
			StickerPack pack = ( StickerPack ) stickerPacks.elementAt( i );
			if ( pack.items.contains( sticker ) ) {
				return pack;
			}
		}

		return null;
	}

	public final Item2 getFrame ( ) {
		int packIdx = packGrid.getModel( ).getSelectedIndex( );
		if ( packIdx >= 0 ) {
			return packGrid.getCell( packIdx );
		}

		if ( categoryGrid.getCellCount( ) > 0 ) {
			return categoryGrid.getFirstCell( );
		}

		return packGrid.getFirstCell( );
	}

	protected final int[ ] getEventIds ( ) {
		return new int[ ] {
				22, 24
		};
	}

	protected final EventHandler getListener ( ) {
		return this;
	}

	public final void onEvent ( int idx, int type, int e, Object arg ) {

	}

	public final void onMessage ( int topic, Object payload ) {
		if ( topic == 22 ) {
			ItemList items = packGrid.getModel( );

			for ( int i = 0; i < items.size( ); i++ ) {
				StickerPack pack = ( StickerPack ) items.getItem ( i );
				if ( pack.iconKey.equals( payload ) ) {
					items.notifyItemChanged ( i, pack );
				}
			}
		} else if ( topic == 24 ) {
			ItemList items = categoryGrid.getModel ( );

			for ( int i = 0; i < items.size( ); i++ ) {
				StickerItem sticker = ( StickerItem ) items.getItem ( i );
				if ( sticker.id.equals( payload ) ) {
					items.notifyItemChanged ( i, sticker );
				}
			}
		}
	}

	public final void dispose ( ) {
		StickerCategories.RATING_STICKERS.save( itemsPerRow * categoryRows );

		ItemList packs = packGrid.getModel ( );

		packs.detachGroups ( );

		super.dispose ( );
	}

	public final int getPageCount ( ) {
		return Display2.getInstance().getWidth( ) /
				ImageManager.imageSizes[ 2 ].getWidth( ) *
				( int ) Math.ceil( ( Display2.getInstance().getHeight( ) /
						ImageManager.imageSizes[ 2 ].getHeight( ) ) );
	}

	private static Class classForName ( String name ) {
		try {
			return Class.forName( name );
		} catch ( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage( ) );
		}
	}
}
