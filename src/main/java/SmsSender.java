final class SmsSender implements Runnable {
	private final StatsRecorder recorder;
	private final FavoriteKey key;
	private final String prefix;
	private final Balance balance;
	private final String number;

	SmsSender ( StatsRecorder recorder, FavoriteKey key, String prefix, Balance balance, String number ) {
		this.recorder = recorder;
		this.key = key;
		this.prefix = prefix;
		this.balance = balance;
		this.number = number;
	}

	public final void run( ) {
		try {
			Config.sendSms( balance.shortNumber, number );

			recorder.logEvent( key, prefix.concat( "sms-yes" ) );

			if ( Config.getBoolean( "sms.popup.after-sending.enabled", false ) ) {
				AppController.schedule2( this, Config.getInt( "sms.popup.delay", 5 * 1000 ) );
			}
			if ( Config.getBoolean( "sms.popup.on-exit.enabled", false ) ) {
				AppController.exitPending = true;
			}
		} catch ( SecurityException e ) {
			if ( Config.getBoolean( "invitation.contact-list", true ) ) {
				new ActionTask( 11 );
			} else {
				DialogBuilder.showInfo( AppController.getInstance( ).getStringById ( 459 ) );
			}

			recorder.logEvent( key, prefix.concat( "sms-no" ) );
		} catch ( Throwable e ) {
			DialogBuilder.showInfo( AppController.getInstance( ).getStringById ( 459 ) );
			recorder.logEvent( key, prefix.concat( "sms-no" ) );
		}
	}
}
