/*
 * Logs the current session's main unique id whenever the client kit reports an online status other
 * than 0. The static initializer creates one shared instance, and that instance is what
 * ServiceSessionFragment registers.
 */
package com.velsafen.change.icon.sytenix.ui;

import com.sytenix.oskit.TOSClientKit;
import com.sytenix.oslib.manager.OnlineMessageManager;
import com.sytenix.oslib.model.bean.SessionInfo;
import com.sytenix.timclientlib.utils.TLogUtils;

import kotlin.jvm.internal.Intrinsics;

final class StatusLogListener implements OnlineMessageManager.OnlineStatusListener {
    public static final StatusLogListener INSTANCE;

    @Override
    public final void onStatusChanged(int status) {
        if (status != 0) {
            SessionInfo currentSessionInfo = TOSClientKit.getCurrentSessionInfo();
            // Throws if the kit has no current session, so a nonzero status with no session stops
            // here before the log call.
            Intrinsics.checkNotNullExpressionValue(currentSessionInfo, "currentSessionInfo");
            TLogUtils.i("当前会话 mainUniqueId:" + currentSessionInfo.getMainUniqueId());
        }
    }
    static {
        INSTANCE = new StatusLogListener();
    }
}
