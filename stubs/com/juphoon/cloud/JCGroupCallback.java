// Stand-in for the Juphoon cloud SDK (not served): group callback.
package com.juphoon.cloud;

import java.util.List;

public interface JCGroupCallback {
    void onFetchGroups(int operationId, boolean result, int reason, List<JCGroupItem> groups, long updateTime,
                       long baseTime, boolean fullUpdated);

    void onFetchGroupInfo(int operationId, boolean result, int reason, JCGroupItem group, List<JCGroupMember> members,
                          long updateTime, long baseTime, boolean fullUpdated);

    void onGroupListChange(List<JCGroupItem> groups, long updateTime, long baseTime);

    void onGroupInfoChange(String groupId, List<JCGroupMember> members, long updateTime, long baseTime);

    void onCreateGroup(int operationId, boolean result, int reason, JCGroupItem group, long updateTime, long baseTime);

    void onUpdateGroup(int operationId, boolean result, int reason, String groupId);

    void onDissolve(int operationId, boolean result, int reason, String groupId);

    void onLeave(int operationId, boolean result, int reason, String groupId, long updateTime, long baseTime);

    void onDealMembers(int operationId, boolean result, int reason, String groupId);

    void onSetGroupDnd(int operationId, boolean result, int reason, String groupId);

    void onUpdateGroupComment(int operationId, boolean result, int reason, String groupId);
}
