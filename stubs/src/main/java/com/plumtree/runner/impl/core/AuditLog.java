// Stand-in for the proxy runtime's management API: the audit record writer.
package com.plumtree.runner.impl.core;

import java.util.Date;

import com.plumtree.security.ISecuritySession;

/** The audit records of administrative changes, logged. */
public final class AuditLog
{
    /** One audit record. */
    public static final class Record
    {
        private final Date time = new Date();
        private final int action;
        private final String objectType;
        private final int objectId;
        private final String objectName;
        private final String user;

        Record(int action, String objectType, int objectId, String objectName, String user)
        {
            this.action = action;
            this.objectType = objectType;
            this.objectId = objectId;
            this.objectName = objectName;
            this.user = user;
        }

        public String toString()
        {
            return time + " " + user + " " + (action == 0 ? "created" : action == 1 ? "updated" : "deleted") + " "
                    + objectType + " " + objectId + " (" + objectName + ")";
        }
    }

    private AuditLog()
    {
    }

    public static void record(int action, String objectType, int objectId, String objectName, ISecuritySession session)
    {
        String user = null;
        if (session != null && session.getSessionUser() != null)
        {
            user = session.getSessionUser().getLoginName();
        }
        Record r = new Record(action, objectType, objectId, objectName, user);
        RunnerManager.getInstance().getLoggingService("Audit", AuditLog.class).Info("Audit: " + r);
    }
}
