// Stand-in for the Juphoon cloud SDK (not served): account callback.
package com.juphoon.cloud;

import java.util.List;
import java.util.Map;

public interface JCAccountCallback {
    void onQueryUserStatusResult(int operationId, boolean result, List<JCAccountItem> accountItems);

    void onContactsChange(List<JCAccountContact> contacts);

    void onRefreshContacts(int operationId, boolean result, List<JCAccountContact> contacts, long updateTime,
                           boolean fullUpdate);

    void onDealContact(int operationId, boolean result, int reason);

    void onSetContactDnd(int operationId, boolean result, int reason);

    void onQueryServerUidResult(int operationId, boolean result, Map<String, String> map);

    void onQueryUserIdResult(int operationId, boolean result, Map<String, String> map);
}
