/*
 * Runnable that runs the registrar's blocking startSocket loop on a TaskExecutor thread and prints
 * anything it throws.
 */
package pritalia;

class NsdSocketTask
  implements Runnable
{
  final NsdRegistrationListener owner;

  NsdSocketTask(NsdRegistrationListener listener)
  {
    this.owner = listener;
  }

  public void run()
  {
    try
    {
      this.owner.owner.startSocket();
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }
}
