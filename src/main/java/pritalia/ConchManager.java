/*
 * Pulls conch items from the server, hands each one to a receiver registered for its command id,
 * and sends reports and key batches back through the shared RequestSender. A pull starts in
 * pullConchs, which sets the pulling flag and sends command 11. ConchPullCallback clears the flag,
 * routes each received conch through the listeners map under the lock, and builds acknowledgement
 * items with buildConchItem. Receivers must be registered with registerHandlers before a pull
 * answers, or their conchs fall to the -1 receiver or to none.
 */
package pritalia;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class ConchManager
{
  /**
   * Set by pullConchs just before the send and cleared by ConchPullCallback.onFinish; while it is
   * true, further pull requests are dropped.
   */
  volatile boolean pulling = false;
  /**
   * Maps a command id to its receiver, with key -1 as the fallback; reads and writes both happen
   * under lock.
   */
  SparseArray<ConchReceiver> listeners = null;
  /**
   * Guards listeners; it is a separate monitor from the one pullConchs synchronizes on, so
   * registration does not wait for a pull to be sent.
   */
  Object lock = null;

  public ConchManager()
  {
    this.listeners = new SparseArray();
    this.lock = new Object();
  }

  /**
   * Returns null if building the item throws. With a null conch, cmdId and conchSeqNo keep their
   * defaults, as in the result-3 items built for empty push items.
   */
  final ConchItem buildConchItem(long uin, long seqNo, ConchData conch, int result)
  {
    try
    {
      ConchItem item = new ConchItem();
      item.uin = uin;
      item.seqNo = seqNo;
      if (conch != null)
      {
        item.cmdId = conch.cmdId;
        item.conchSeqNo = conch.conchSeqNo;
      }
      item.result = result;
      return item;
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    return null;
  }

  /**
   * Each call passes three gates in order: no pull in flight, the per-type throttle allows it, and
   * a sender exists. Only then is the flag set and command 11 sent.
   */
  public synchronized void pullConchs(int pullType)
  {
    try
    {
      if (this.pulling)
      {
        CoreLogger.log("ConchService", "pullConch ignore-- isPulling:" + pullType);
        return;
      }
      // A refusal here does not touch the stored time; only a successful pull reply updates it
      // through recordPull.
      if (!ConchPullThrottle.shouldPull(pullType))
      {
        CoreLogger.log("ConchService", "pullAllConchs ignore:" + pullType);
        return;
      }
      RequestSender sender = TaskExecutor.getRequestSender();
      if (sender == null)
        return;
      // Set only after every check has passed, so a refused call leaves the flag false.
      this.pulling = true;
      ConchPullRequest request = new ConchPullRequest();
      request.pullType = pullType;
      ConchPullResponse response = new ConchPullResponse();
      sender.send(11, request, response, 0, new ConchPullCallback(this, pullType));
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }

  /**
   * Sends one item as command 21, and any failure is swallowed without a log. For example,
   * reportType 2 with value 7 sets only secondValue to 7, and reportType 5 sets defaultValue.
   */
  public void reportConch(long uin, long seqNo, int resultCode, int actionCode, int reportType, int value)
  {
    try
    {
      ConchReportItem item = new ConchReportItem();
      item.uin = uin;
      item.seqNo = seqNo;
      item.resultCode = resultCode;
      item.actionCode = actionCode;
      item.reportType = reportType;
      // the report type decides which field carries the value
      switch (reportType)
      {
      case 1:
        item.firstValue = value;
        break;
      case 2:
        item.secondValue = value;
        break;
      default:
        item.defaultValue = value;
      }
      ConchReportRequest request = new ConchReportRequest();
      request.items = new ArrayList();
      request.items.add(item);
      RequestSender sender = TaskExecutor.getRequestSender();
      if (sender == null)
        return;
      ConchReportResponse response = new ConchReportResponse();
      sender.send(21, request, response, 0, new ConchReportCallback(this));
    }
    catch (Throwable t)
    {
    }
  }

  /**
   * Copies the keys into a fresh list and sends them as command 3651 with no response object. A
   * null or empty list sends nothing, and an element that is not a ConchKey throws inside the
   * loop, so the whole batch is dropped silently.
   */
  public void reportConchs(ArrayList keys)
  {
    try
    {
      if ((keys != null) && (keys.size() > 0))
      {
        ConchBatchRequest request = new ConchBatchRequest();
        request.keys = new ArrayList();
        for (ConchKey key : (ArrayList<ConchKey>)keys)
        {
          request.keys.add(key);
        }
        if (request.keys.size() > 0)
        {
          RequestSender sender = TaskExecutor.getRequestSender();
          if (sender == null)
            return;
          sender.send(3651, request, null, 0, new ConchPushCallback(this));
        }
      }
    }
    catch (Throwable t)
    {
    }
  }

  /**
   * The first receiver registered for a command id keeps it; a later call for the same id is
   * ignored. A null list or null element throws, which is caught and printed, and ids handled
   * before it stay registered.
   */
  public void registerHandlers(List cmdIds, ConchReceiver receiver)
  {
    synchronized (this.lock)
    {
      try
      {
        for (Integer cmdId : (List<Integer>)cmdIds)
        {
          if (this.listeners.get(cmdId.intValue()) == null)
            this.listeners.put(cmdId.intValue(), receiver);
        }
        return;
      }
      catch (Throwable t)
      {
        t.printStackTrace();
      }
    }
  }
}
