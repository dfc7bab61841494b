/**
 * This is the handler invoked in case of reconnection when the session before broke off.
 */
final class ReloginHandler implements CancellableTask
{
  /**
   * The presentation layer controller associated with this command.
   */
  private final AppController owner;

  /**
   * The default constructor for the reconnection handler.
   */
  ReloginHandler(AppController controller)
  {
    owner = controller;
  }

  /**
   * This method is fired when there is a result from the reconnection task.
   * @param taskId The task id producing this result.
   * @param result The result returned in case of success or failure.
   */
  public final void onResult(Long taskId, Object[] result)
  {
    if (((Boolean) result[0]).booleanValue())
    {
      AppController.resetCounter(owner);

      return;
    }
    else
    {
      AppController.incrementCounter(owner);
    }

    retryLogin();
  }

  /**
   * This method will be fired when the reconnection task is cancelled.
   */
  public final void onCancel()
  {
    retryLogin();
  }

  /**
   * This method will be fired when the reconnection takes too long.
   * @param errorCode The error code the channel reports.
   */
  @Override
  public final void onTimeout(long errorCode)
  {

  }

  /**
   * Retries the login until the configured repeat limit is reached, after the configured delay if there is one.
   */
  private void retryLogin()
  {
    int repeatTimes = Config.getInt("relogin.repeat.limit", 10);

    if (AppController.getCounter(owner) >= repeatTimes)
    {
      DialogBuilder.showQuitPrompt();

      return;
    }

    int delay;
    if ((delay = Config.getInt("relogin.repeat.delay", 2000)) > 0)
    {
      AppController.scheduleRelogin(owner, delay);
    }
    else
    {
      owner.run();
    }
  }

}
