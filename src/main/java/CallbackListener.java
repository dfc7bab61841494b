/**
 * Receives channel state changes, a server address packet, text messages, notices, errors and the
 * server time.
 */
public interface CallbackListener extends BaseListener
{
	public void onStatusChanged(byte channel, int state);
	public void onServerAddress(Packet address);
	public void onMessage(String message);
	public void onError(Throwable error);
	public void onNotice(String notice);
	public void onServerTime(Long serverTime);
}
