/*
 * Adapts the IDualSharkProxy interface onto the sender returned by
 * TaskExecutor.getRequestSender(), looking that sender up again on every call. Both sendShark
 * overloads wrap a non-null caller callback in a ResponseCallback. The wrapper logs the command
 * and return codes, then passes all five result values through unchanged. The second overload also
 * forwards a response timeout, but only on its callback path.
 */
package com.tencent.patchcore.imp;

import com.qq.taf.jce.JceStruct;
import com.tencent.patchcore.IDualSharkCallback;
import com.tencent.patchcore.IDualSharkProxy;

import pritalia.CoreLogger;
import pritalia.ResponseCallback;
import pritalia.TaskExecutor;

/**
 * Forwards guid queries and shark requests to the core's RequestSender. Every failure is
 * caught and printed, so callers get null or no callback instead of an exception.
 */
public class IDualSharkProxyImp implements IDualSharkProxy
{
    /**
     * Tag for the CoreLogger debug lines written by the response wrappers.
     */
    private static final String TAG = "IDualSharkProxyImp";

    /** 获取guid */
    @Override
    public String getGuid()
    {
        try
        {
            // When there is no sender the guid is null; a thrown error also ends in null.
            if (TaskExecutor.getRequestSender() == null)
                return null;

            // The sender is fetched a second time here rather than reusing the one checked above.
            return TaskExecutor.getRequestSender().getGuid();
        } catch (Throwable t)
        {
            t.printStackTrace();
        }

        return null;
    }

    /** 发送shark，reqBody:请求body, repBody:应答body */
    @Override
    public void sendShark(final int cmd, JceStruct reqBody, JceStruct repBody, int tryCount, final IDualSharkCallback callback)
    {
        try
        {
            // When there is no sender the request is dropped and the callback never fires.
            if (TaskExecutor.getRequestSender() == null)
                return;

            // With no callback, send receives null instead of a wrapper, so no debug line is
            // logged for this request.
            if (callback == null)
            {
                TaskExecutor.getRequestSender().send(cmd, reqBody, repBody, tryCount, null);
                return;
            }

            TaskExecutor.getRequestSender().send(cmd, reqBody, repBody, tryCount, new ResponseCallback()
                    {
                        @Override
                        public void onFinish(int seqno, int reqCmd, int retCode, int buzRetCode, JceStruct rspBody)
                        {
                            try
                            {
                                // This overload logs buzRetCode under the label dataRetCode; the
                                // timeout overload leaves it out.
                                CoreLogger.debug(TAG, "sendShark - cmd:" + reqCmd + ", retCode:" + retCode + ", dataRetCode:" + buzRetCode);

                                if (callback != null)
                                {
                                    callback.onFinish(seqno, reqCmd, retCode, buzRetCode, rspBody);
                                }
                            } catch (Throwable t)
                            {
                                // An exception from the caller's callback is printed here, so it
                                // does not propagate back into the sender.
                                t.printStackTrace();
                            }
                        }
                    }
            );
        } catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    /**
     * Same flow as the overload above, with rspTimeout passed as the extra last argument to send.
     */
    @Override
    public void sendShark(int cmd, JceStruct reqBody, JceStruct repBody, int tryCount, final IDualSharkCallback callback, long rspTimeout)
    {
        try
        {
            if (TaskExecutor.getRequestSender() == null)
                return;

            if (callback == null)
            {
                // This call uses the send overload without rspTimeout, so a timeout takes effect
                // only when a callback is supplied.
                TaskExecutor.getRequestSender().send(cmd, reqBody, repBody, tryCount, null);
                return;
            }

            TaskExecutor.getRequestSender().send(cmd, reqBody, repBody, tryCount, new ResponseCallback()
                    {
                        @Override
                        public void onFinish(int seqno, int reqCmd, int retCode, int buzRetCode, JceStruct rspBody)
                        {
                            try
                            {
                                CoreLogger.debug(TAG, "sendShark - cmd:" + reqCmd + ", retCode:" + retCode);

                                if (callback != null)
                                {
                                    callback.onFinish(seqno, reqCmd, retCode, buzRetCode, rspBody);
                                }
                            } catch (Throwable t)
                            {
                                t.printStackTrace();
                            }
                        }
                    },
                    rspTimeout
            );
        } catch (Throwable t)
        {
            t.printStackTrace();
        }
    }
}
