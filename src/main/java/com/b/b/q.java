package com.b.b;

import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs n's work on the given looper's thread, one n method per message code. Each cast assumes the
 * sender put the matching object type in obj.
 */
final class q extends Handler {
    private final n a;

    public q(Looper paramLooper, n paramDispatcher) {
        super(paramLooper);
        this.a = paramDispatcher;
    }

    @Override
    public final void handleMessage(final Message paramMessage) {
        int mWhat = paramMessage.what;
        boolean i = false;
        switch (mWhat) {
            case 1:
                a localAction1 = (a) paramMessage.obj;
                this.a.c(localAction1);
                return;
            case 2:
                a localAction2 = (a) paramMessage.obj;
                this.a.d(localAction2);
                return;
            case 4:
                d localBitmapHunter1 = (d) paramMessage.obj;
                this.a.e(localBitmapHunter1);
                return;
            case 5:
                d localBitmapHunter2 = (d) paramMessage.obj;
                this.a.d(localBitmapHunter2);
                return;
            case 6:
                d localBitmapHunter3 = (d) paramMessage.obj;
                this.a.a(localBitmapHunter3, false);
                return;
            case 7:
                this.a.a();
                return;
            case 9:
                NetworkInfo localNetworkInfo = (NetworkInfo) paramMessage.obj;
                this.a.b(localNetworkInfo);
                return;
            case 10:
                // arg1 of exactly 1 means true; any other value means false.
                if (paramMessage.arg1 == 1) {
                    i = true;
                }
                this.a.b(i);
                return;
            case 11:
                Object localObject1 = paramMessage.obj;
                this.a.a(localObject1);
                return;
            case 12:
                Object localObject2 = paramMessage.obj;
                this.a.b(localObject2);
                return;
            // Codes with no case here, such as 3 and 8, land in the default branch.
            default:
                // The unknown code is wrapped in r and posted to ai.a, so the AssertionError
                // naming it is thrown where r runs, not inside this handler.
                ai.a.post(new r(this, paramMessage));
                return;
        }
    }
}
