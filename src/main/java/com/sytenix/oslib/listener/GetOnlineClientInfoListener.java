/*
 * Result pair for an asynchronous OnlineClientInfo lookup: either the info or the exception.
 */
package com.sytenix.oslib.listener;

import com.sytenix.oslib.model.bean.OnlineClientInfo;

public interface GetOnlineClientInfoListener {
    void onSuccess(OnlineClientInfo clientInfo);

    void onError(Exception e);
}
