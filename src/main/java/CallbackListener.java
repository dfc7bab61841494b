public interface CallbackListener extends BaseListener
{
	public void onStatusChanged(byte type, int data);
	public void onPacket(Packet flag);
	public void onMessage(String message);
	public void onError(Throwable error);
	public void onNotice(String noticeValue);
	public void onLongValue(Long longValue);
}
