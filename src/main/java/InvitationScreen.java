import javax.microedition.lcdui.Canvas;

public class InvitationScreen extends FriendsScreen implements EventHandler {

	private final TextLabel sectionZeroLabel = DialogBuilder.createNamedPage ( AppController.getInstance( ).getStringById ( 397 ) );
	private final TextLabel sectionThirteenLabel = DialogBuilder.createNamedPage ( AppController.getInstance( ).getStringById ( 242 ) );
	private final TextLabel sectionOneLabel = DialogBuilder.createNamedPage ( AppController.getInstance( ).getStringById ( 398 ) );

	private Form2 inviteItem;

	public final int getTitleId ( ) {
		return FriendsScreen.getTitleIds ( )[ 0 ];
	}

	public final void onItemClick ( ActionEvent event ) {
		if ( Display2.getInstance().isTouchScreen( ) && ! menuMode ) {
			Item2 item = listView.itemAt ( event.getX ( ), event.getY ( ) );
			Object target = GridView.itemOf ( item );

			if ( target == inviteItem ) {
				new ActionTask( new MessageException ( "invitation.voluntary.from-button" ) );
				return;
			}
		}

		super.onItemClick ( event );
	}

	public final boolean onKeyPressed ( int keyCode ) {
		if ( keyCode == Canvas.FIRE ) {
			if ( ! Display2.getInstance().isTouchScreen( ) || ! menuMode ) {
				if ( itemList != null && itemList.getSelectedIndex ( ) > - 1 ) {
					Object target = itemList.getItem( itemList.getSelectedIndex ( ) );

					if (  target == inviteItem ) {
						new ActionTask( new MessageException ( "invitation.voluntary.from-button" ) );
						return true;
					}
				}
			}
		}

		return super.onKeyPressed ( keyCode );
	}

	protected final ItemList createMenu ( ) {
		ItemList model = new ItemList ( );

		inviteItem = DialogBuilder.createCenteredPanel ( AppController.getInstance( ).getStringById ( 126 ) );

		int limit = Config.getInt ( "invitation-button.friends-limit-to-show", 5 );
		// with few friends the invite item goes first, otherwise last
		boolean inviteFirst = ImageManager.getInstance().getCurrentUser( ).getFriendCount( ) < limit;

		if ( inviteFirst ) {
			model.append ( inviteItem );
		}

		model.appendGroup ( 0 );
		addSection( model, 0 );

		model.appendGroup ( 13 );
		if ( ImageManager.listOf ( 0 ).size( ) > 0 ) {
			addSection( model, 13 );
		}

		model.appendGroup ( 1 );
		addSection( model, 1 );

		if ( ! inviteFirst ) {
			model.append ( inviteItem );
		}

		return model;
	}

	protected final int[] getEventTypes ( ) {
		return new int[] {
				20,
				22,
				0,

				1
		};
	}

	private void addSection ( ItemList model, int list ) {
		TextLabel header = getTitleFor( list );
		if ( ImageManager.listOf( list ).size( ) > 0 ){
			if ( ! model.contains ( header ) ) {
				int index = model.indexOfGroup ( list );
				model.insert ( index, header );
			}
		}
	}

	private TextLabel getTitleFor ( int list ) {
		switch ( list ) {
			case 0 :
				return sectionZeroLabel;

			case 1 : 
				return sectionOneLabel;

			case 13 : 
				return sectionThirteenLabel;

			default : 
				return null;
		}
	}

	protected final EventHandler getEventHandler ( ) {
		return this;
	}

	public final void onEvent ( int list, int type, int index, Object data ) {
		switch ( type ) {
			case 0 : {
				switch ( list ) {
					case 0 : 
						// the section 13 header is only shown while section 0 has entries
						if ( ImageManager.listOf( 0 ).size( ) == 0 ) {
							itemList.remove ( sectionThirteenLabel );
						}
						break;
				}

				TextLabel header = getTitleFor( list );
				if ( ImageManager.listOf( list ).size( ) == 0 && itemList.contains( header ) ) {
					itemList.remove( header );
				}
				break;
			}

			case 1 :

				switch ( list ) {
					case 0 :
						addSection( itemList, 13 );
						break;

					case 13 : 
						if ( ImageManager.listOf( 0 ).size( ) == 0 ) {
							return;
						}
						break;
				}

				addSection( itemList, list );
				break;
		}
	}

	public final void onMessage ( int topic, Object payload ) {
		if ( topic == 22
				|| topic == 20 ) {
			itemList.onMessage( topic, payload );
		}
	}
}
