/*
 * Handles the reply to a conch pull. It clears the owner's pulling flag, records the pull time on
 * success, and delivers each conch to its receiver. It then acknowledges every push item back to
 * the server as command 13, with result 1 for each delivered conch and result 3 for an item that
 * carried no conchs.
 */
package pritalia;

import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

class ConchPullCallback
  implements ResponseCallback
{
  final ConchManager owner;
  final int pullType;

  ConchPullCallback(ConchManager manager, int pullType)
  {
    this.owner = manager;
    this.pullType = pullType;
  }

  public void onFinish(int requestSeq, int command, int errorCode, int subErrorCode, JceStruct response)
  {
    try
    {
      // Cleared first, before any early return, so an error reply or an empty reply still allows
      // the next pull.
      this.owner.pulling = false;
      if (errorCode != 0)
        return;
      // Runs only when errorCode is 0, so a failed pull does not start the throttle interval.
      ConchPullThrottle.recordPull(this.pullType);
      if ((response == null) || (((ConchPullResponse)response).pushItems == null))
        return;
      if (((ConchPullResponse)response).pushItems.size() == 0)
        return;
      ConchPushRequest pushRequest = new ConchPushRequest();
      pushRequest.items = new ArrayList();
      for (ConchPushItem pushItem : (ArrayList<ConchPushItem>)((ConchPullResponse)response).pushItems)
      {
        if ((pushItem.conchList != null) && (pushItem.conchList.size() != 0))
        {
          // Holding the owner's lock keeps registerHandlers from changing the map while receivers
          // are looked up and called; onReceive runs inside this lock.
          synchronized (this.owner.lock)
          {
            for (ConchData conch : (ArrayList<ConchData>)pushItem.conchList)
            {
              CoreLogger.log("ConchService", "call onFinish cmd:" + conch.cmdId);
              ConchReceiver receiver = this.owner.listeners.get(conch.cmdId);
              // receivers registered under -1 take commands without a receiver of their own
              if (receiver == null)
                receiver = this.owner.listeners.get(-1);
              if (receiver != null)
              {
                receiver.onReceive(new ConchParcel(pushItem.uin, pushItem.seqNo, conch));
                CoreLogger.log("ConchService", "call onRecvPush cmd:" + conch.cmdId);
              }
              // Every conch is acknowledged with result 1, whether or not a receiver was found.
              pushRequest.items.add(this.owner.buildConchItem(pushItem.uin, pushItem.seqNo, conch, 1));
            }
          }
          continue;
        }
        // Reached only when an item's conch list is null or empty; the acknowledgement has no
        // cmdId or conchSeqNo.
        pushRequest.items.add(this.owner.buildConchItem(pushItem.uin, pushItem.seqNo, null, 3));
      }
      if (pushRequest.items.size() > 0)
      {
        RequestSender sender = TaskExecutor.getRequestSender();
        if (sender != null)
          sender.send(13, pushRequest, new ConchPushResponse(), 0, null);
      }
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }
}
