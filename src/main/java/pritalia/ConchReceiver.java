/*
 * Receives conchs delivered by ConchPullCallback for the command ids it is registered under.
 */
package pritalia;

public abstract class ConchReceiver
{
  public int type = 0;

  public abstract void onReceive(ConchParcel conchParcel);
}
