/*
 * Callback for reportConch's command 21; it ignores every reply.
 */
package pritalia;

import com.qq.taf.jce.JceStruct;

class ConchReportCallback
  implements ResponseCallback
{
  final ConchManager owner;

  ConchReportCallback(ConchManager manager)
  {
    this.owner = manager;
  }

  public void onFinish(int requestSeq, int command, int errorCode, int subErrorCode, JceStruct response)
  {
  }
}
