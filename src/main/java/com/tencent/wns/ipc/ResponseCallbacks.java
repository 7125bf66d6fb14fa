/*
 * Adapters that turn a raw reply Bundle, or an integer error code, into typed result objects for
 * callers. Each subclass of ResponseCallback casts the request wrapper to the argument type it
 * expects and wraps the Bundle in its matching result class. On error it builds an empty result,
 * stores the code in it and calls the same typed method, so one handler sees both outcomes. The
 * boolean from onResponse tells the caller whether the exchange is finished: most subclasses
 * return true at once, while the two transfer callbacks can return false while a piece-wise reply
 * still has pieces to come.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;

public class ResponseCallbacks {
    public static abstract class BlobCallback extends ResponseCallback {
        public abstract void onBlobResult(BundleWrapper.AuthArgs args, BundleWrapper.VerifyResult result);

        public boolean onResponse(BundleWrapper wrapper, Bundle bundle) {
            // The wrapper must be the AuthArgs instance that was sent; any other wrapper type
            // makes this cast throw ClassCastException.
            onBlobResult((BundleWrapper.AuthArgs) wrapper, new BundleWrapper.VerifyResult(bundle));
            return true;
        }

        public void onError(BundleWrapper wrapper, int errorCode) {
            // An error result carries only the code set here; its other fields keep whatever the
            // no-argument constructor gives them.
            BundleWrapper.VerifyResult verifyResult = new BundleWrapper.VerifyResult();
            verifyResult.setResultCode(errorCode);
            onBlobResult((BundleWrapper.AuthArgs) wrapper, verifyResult);
        }
    }

    public static abstract class ChannelCallback extends ResponseCallback {
        public abstract void onChannelResult(BundleWrapper.BindInfo bindInfo, BundleWrapper.DescResult result);

        public boolean onResponse(BundleWrapper wrapper, Bundle bundle) {
            onChannelResult((BundleWrapper.BindInfo) wrapper, new BundleWrapper.DescResult(bundle));
            return true;
        }

        public void onError(BundleWrapper wrapper, int errorCode) {
            BundleWrapper.DescResult descResult = new BundleWrapper.DescResult();
            // The error goes into the wns code rather than a result code, which is the field a
            // ChannelCallback handler must check.
            descResult.setWnsCode(errorCode);
            onChannelResult((BundleWrapper.BindInfo) wrapper, descResult);
        }
    }

    public static abstract class GroupCallback extends ResponseCallback {
        public abstract void onGroupResult(BundleWrapper.LoginInfo loginInfo, BundleWrapper.AccountResult result);

        public boolean onResponse(BundleWrapper wrapper, Bundle bundle) {
            onGroupResult((BundleWrapper.LoginInfo) wrapper, new BundleWrapper.AccountResult(bundle));
            return true;
        }

        public void onError(BundleWrapper wrapper, int errorCode) {
            BundleWrapper.AccountResult accountResult = new BundleWrapper.AccountResult();
            accountResult.setResultCode(errorCode);
            onGroupResult((BundleWrapper.LoginInfo) wrapper, accountResult);
        }
    }

    public static abstract class KeyCallback extends ResponseCallback {
        public abstract void onKeyResult(BundleWrapper.AuthArgs args, BundleWrapper.LoginResult result);

        public boolean onResponse(BundleWrapper wrapper, Bundle bundle) {
            onKeyResult((BundleWrapper.AuthArgs) wrapper, new BundleWrapper.LoginResult(bundle));
            return true;
        }

        public void onError(BundleWrapper wrapper, int errorCode) {
            BundleWrapper.LoginResult loginResult = new BundleWrapper.LoginResult();
            loginResult.setResultCode(errorCode);
            onKeyResult((BundleWrapper.AuthArgs) wrapper, loginResult);
        }
    }

    public static abstract class ListCallback extends ResponseCallback {
        public abstract void onListResult(BundleWrapper.CommandArgs args, BundleWrapper.BizResult result);

        public boolean onResponse(BundleWrapper wrapper, Bundle bundle) {
            onListResult((BundleWrapper.CommandArgs) wrapper, new BundleWrapper.BizResult(bundle));
            return true;
        }

        public void onError(BundleWrapper wrapper, int errorCode) {
            BundleWrapper.BizResult bizResult = new BundleWrapper.BizResult();
            // As in ChannelCallback, the error is stored as the wns code of the BizResult.
            bizResult.setWnsCode(errorCode);
            onListResult((BundleWrapper.CommandArgs) wrapper, bizResult);
        }
    }

    public static abstract class MessageCallback extends ResponseCallback {
        public abstract void onMessageResult(BundleWrapper.LoginRequestArgs args, BundleWrapper.ReportArgs result);

        public boolean onResponse(BundleWrapper wrapper, Bundle bundle) {
            onMessageResult((BundleWrapper.LoginRequestArgs) wrapper, new BundleWrapper.ReportArgs(bundle));
            return true;
        }

        public void onError(BundleWrapper wrapper, int errorCode) {
            BundleWrapper.ReportArgs reportArgs = new BundleWrapper.ReportArgs();
            // On ReportArgs the error code is stored through setHasError, so handlers must read it
            // from that field.
            reportArgs.setHasError(errorCode);
            onMessageResult((BundleWrapper.LoginRequestArgs) wrapper, reportArgs);
        }
    }

    /**
     * A callback whose reply carries no typed result (the suicide handler's request).
     */
    public static abstract class NonCallback extends ResponseCallback {
    }

    public static abstract class PairCallback extends ResponseCallback {
        public abstract void onPairResult(BundleWrapper.LoginArgs args, BundleWrapper.ResultCodeHolder result);

        public boolean onResponse(BundleWrapper wrapper, Bundle bundle) {
            // PairCallback and SingleCallback both deliver a ResultCodeHolder; PairCallback also
            // passes the LoginArgs that was sent.
            onPairResult((BundleWrapper.LoginArgs) wrapper, new BundleWrapper.ResultCodeHolder(bundle));
            return true;
        }

        public void onError(BundleWrapper wrapper, int errorCode) {
            BundleWrapper.ResultCodeHolder resultCodeHolder = new BundleWrapper.ResultCodeHolder();
            resultCodeHolder.setResultCode(errorCode);
            onPairResult((BundleWrapper.LoginArgs) wrapper, resultCodeHolder);
        }
    }

    public static abstract class ReplyCallback extends ResponseCallback {
        public abstract void onReply(BundleWrapper.ReportLogArgs args, BundleWrapper.TransferResult result);

        /**
         * Building a TransferResult from a large reply can run out of memory. In that case the
         * error is swallowed and a fallback result with TLV off and wns code 528 is built instead,
         * so onReply is still called once for this response.
         */
        public boolean onResponse(BundleWrapper wrapper, Bundle bundle) {
            BundleWrapper.TransferResult transferResult = null;
            try {
                transferResult = new BundleWrapper.TransferResult(bundle);
            } catch (OutOfMemoryError outOfMemoryError) {
            }
            if (transferResult == null) {
                transferResult = new BundleWrapper.TransferResult();
                transferResult.setTlv(false);
                transferResult.setWnsCode(528);
            }
            onReply((BundleWrapper.ReportLogArgs) wrapper, transferResult);
            // When TLV is on, false is returned only while getHasNext reports another piece,
            // signalling that more responses follow for this request. A result with TLV off,
            // including the fallback, always ends the exchange with true.
            if (transferResult.getTlv()) {
                if (!transferResult.getHasNext())
                    return true;
                return false;
            }
            return true;
        }

        public void onError(BundleWrapper wrapper, int errorCode) {
            BundleWrapper.TransferResult transferResult = new BundleWrapper.TransferResult();
            transferResult.setWnsCode(errorCode);
            onReply((BundleWrapper.ReportLogArgs) wrapper, transferResult);
        }
    }

    public static abstract class RequestCallback extends ResponseCallback {
        public abstract void onRequestReply(BundleWrapper.TransferArgs args, BundleWrapper.TransferResult result);

        /**
         * Same flow as ReplyCallback.onResponse, including the out-of-memory fallback and the TLV
         * and hasNext return rule, but delivered to onRequestReply with TransferArgs.
         */
        public boolean onResponse(BundleWrapper wrapper, Bundle bundle) {
            BundleWrapper.TransferResult transferResult = null;
            try {
                transferResult = new BundleWrapper.TransferResult(bundle);
            } catch (OutOfMemoryError outOfMemoryError) {
            }
            if (transferResult == null) {
                transferResult = new BundleWrapper.TransferResult();
                transferResult.setTlv(false);
                transferResult.setWnsCode(528);
            }
            onRequestReply((BundleWrapper.TransferArgs) wrapper, transferResult);
            if (transferResult.getTlv()) {
                if (!transferResult.getHasNext())
                    return true;
                return false;
            }
            return true;
        }

        public void onError(BundleWrapper wrapper, int errorCode) {
            BundleWrapper.TransferResult transferResult = new BundleWrapper.TransferResult();
            // Only the wns code is set, so an error result is told apart from a reply by that
            // code, not by TLV or hasNext.
            transferResult.setWnsCode(errorCode);
            onRequestReply((BundleWrapper.TransferArgs) wrapper, transferResult);
        }
    }

    public static abstract class ResponseCallback {
        /**
         * Defaults to true, and no subclass in this file overrides it.
         */
        public boolean isRetryable() {
            return true;
        }

        public abstract void onError(BundleWrapper wrapper, int errorCode);

        /**
         * Returning true means no further response is expected for this request; false keeps the
         * exchange open.
         */
        public abstract boolean onResponse(BundleWrapper wrapper, Bundle bundle);
    }

    public static abstract class SingleCallback extends ResponseCallback {
        public abstract void onSingleResult(BundleWrapper.ResultCodeHolder result);

        public boolean onResponse(BundleWrapper wrapper, Bundle bundle) {
            // SingleCallback and ValueCallback2 drop the wrapper and hand only the result to their
            // handler.
            onSingleResult(new BundleWrapper.ResultCodeHolder(bundle));
            return true;
        }

        public void onError(BundleWrapper wrapper, int errorCode) {
            BundleWrapper.ResultCodeHolder resultCodeHolder = new BundleWrapper.ResultCodeHolder();
            resultCodeHolder.setResultCode(errorCode);
            onSingleResult(resultCodeHolder);
        }
    }

    public static abstract class StatusCallback extends ResponseCallback {
        public abstract void onStatusResult(BundleWrapper.AppArgs args, BundleWrapper.ActionResult result);

        public boolean onResponse(BundleWrapper wrapper, Bundle bundle) {
            onStatusResult((BundleWrapper.AppArgs) wrapper, new BundleWrapper.ActionResult(bundle));
            return true;
        }

        public void onError(BundleWrapper wrapper, int errorCode) {
            BundleWrapper.ActionResult actionResult = new BundleWrapper.ActionResult();
            actionResult.setResultCode(errorCode);
            onStatusResult((BundleWrapper.AppArgs) wrapper, actionResult);
        }
    }

    public static abstract class ValueCallback2 extends ResponseCallback {
        public abstract void onValueResult(BundleWrapper.ResultHolder result);

        public boolean onResponse(BundleWrapper wrapper, Bundle bundle) {
            onValueResult(new BundleWrapper.ResultHolder(bundle));
            return true;
        }

        public void onError(BundleWrapper wrapper, int errorCode) {
            BundleWrapper.ResultHolder resultHolder = new BundleWrapper.ResultHolder();
            // The error code is stored as the result value itself, so a handler cannot tell an
            // error from a reply by field alone.
            resultHolder.setResult(errorCode);
            onValueResult(resultHolder);
        }
    }
}
