/*
 * Receives the TokenInfo that getToken parsed, or the request's exception on failure.
 */
package com.sytenix.oslib.listener;

import com.sytenix.oslib.model.bean.TokenInfo;

public interface GetTokenListener {
    void onSuccess(TokenInfo tokenInfo);

    void onError(Exception e);
}
