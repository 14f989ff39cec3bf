/*
 * Callback for the key batch sent by reportConchs; it ignores every reply.
 */
package pritalia;

import com.qq.taf.jce.JceStruct;

class ConchPushCallback
  implements ResponseCallback
{
  final ConchManager owner;

  ConchPushCallback(ConchManager manager)
  {
    this.owner = manager;
  }

  public void onFinish(int requestSeq, int command, int errorCode, int subErrorCode, JceStruct response)
  {
  }
}
