/*
 * Fetches client info for a sender and caches it per sender and sender type, merging concurrent
 * requests for the same key. The first caller for an uncached key creates a waiting list and
 * issues one HTTP GET; later callers only join that list. The response callback notifies every
 * waiter that is still reachable, caches the result on success and removes the list, so a failed
 * key is requested again on the next call.
 */
package com.sytenix.oslib.manager;

import com.sytenix.oslib.Api;
import com.sytenix.oslib.listener.GetOnlineClientInfoListener;
import com.sytenix.oslib.model.bean.OnlineClientInfo;
import com.sytenix.oslib.utils.HttpParameterUtils;
import com.sytenix.timclientlib.common.http.TOkhttpUtil;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class OnlineSessionManager {

    private static final String SENDER = "sender";
    private static final String SENDER_TYPE = "senderType";
    /**
     * Successful results keyed as "sender_senderType"; entries are never removed here.
     */
    private static Map<String, OnlineClientInfo> mapUser = new HashMap<>();
    /**
     * Waiters per key; a key that is present means a request for it is in flight.
     */
    private static Map<String, List<SoftReference<GetOnlineClientInfoListener>>> map = new HashMap<>();

    public static void getClientInfo(final String sender, final int senderType, final GetOnlineClientInfoListener listener) {
        if (TStringUtils.isEmpty(sender)) {
            // An empty sender is rejected synchronously, so the listener must be non-null.
            listener.onError(new RuntimeException("sender is null"));
            return;
        }
        boolean isRequest = false;
        // For example, sender "abc" with type 1 gives "abc_1", and the same sender with type 4 is
        // a separate entry and a separate request.
        final String key = sender + "_" + senderType;
        // A cache hit answers at once without a network call.
        if (mapUser.containsKey(key)) {
            listener.onSuccess(mapUser.get(key));
            return;
        } else if (!map.containsKey(key)) {
            List<SoftReference<GetOnlineClientInfoListener>> list = new ArrayList<>();
            map.put(key, list);
            isRequest = true;
        }
        // The first caller is added to the list too, so it is notified along with any callers that
        // join before the response arrives.
        map.get(key).add(new SoftReference<GetOnlineClientInfoListener>(listener));
        if (!isRequest) {
            // 已有相同请求在进行中，只需等待其回调
            return;
        }
        // This local map shadows the static field, which is why the callbacks name
        // OnlineSessionManager.map explicitly.
        Map<String, String> map = new HashMap<>();
        map = HttpParameterUtils.generatorSignature(map);
        map.put(SENDER, sender);
        map.put(SENDER_TYPE, String.valueOf(senderType));

        HttpParameterUtils.OnlineCallBackJSONObject onlineCallBackJSONObject = new HttpParameterUtils.OnlineCallBackJSONObject() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Listeners whose soft references have been cleared are skipped without notice.
                if (OnlineSessionManager.map.containsKey(key)) {
                    List<SoftReference<GetOnlineClientInfoListener>> list = OnlineSessionManager.map.get(key);
                    for (SoftReference<GetOnlineClientInfoListener> listener : list) {
                        if (listener.get() != null) {
                            listener.get().onError(e);
                        }
                    }
                    list.clear();
                }
                OnlineSessionManager.map.remove(key);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Boolean isJson) {
                OnlineClientInfo onlineClientInfo = OnlineClientInfo.fromJson(jsonObject);
                // The result is cached before waiters are notified, so a waiter that asks again
                // from inside onSuccess gets the cached value.
                OnlineSessionManager.mapUser.put(key, onlineClientInfo);
                if (OnlineSessionManager.map.containsKey(key)) {
                    List<SoftReference<GetOnlineClientInfoListener>> list = OnlineSessionManager.map.get(key);
                    for (SoftReference<GetOnlineClientInfoListener> listener : list) {
                        if (listener.get() != null) {
                            listener.get().onSuccess(onlineClientInfo);
                        }
                    }
                    list.clear();
                }
                OnlineSessionManager.map.remove(key);
            }
        };

        TOkhttpUtil.okHttpGet(Api.BASE_URL + "/api/app/client_info", map, onlineCallBackJSONObject);
    }

}
