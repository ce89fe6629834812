// Stand-in for the proxy runtime's management API: the audit record writer.
package com.plumtree.runner.impl.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.plumtree.security.ISecuritySession;

/** The audit records of administrative changes, kept in memory and logged. */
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

        public Date getTime()
        {
            return time;
        }

        /** 0 create, 1 update, 2 delete. */
        public int getAction()
        {
            return action;
        }

        public String getObjectType()
        {
            return objectType;
        }

        public int getObjectId()
        {
            return objectId;
        }

        public String getObjectName()
        {
            return objectName;
        }

        /** The login name of the session's user, or null. */
        public String getUser()
        {
            return user;
        }

        public String toString()
        {
            return time + " " + user + " " + (action == 0 ? "created" : action == 1 ? "updated" : "deleted") + " "
                    + objectType + " " + objectId + " (" + objectName + ")";
        }
    }

    private static final int MAX = 10000;

    private static final List<Record> RECORDS = new ArrayList<Record>();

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
        synchronized (RECORDS)
        {
            if (RECORDS.size() >= MAX)
            {
                RECORDS.remove(0);
            }
            RECORDS.add(r);
        }
        RunnerManager.getInstance().getLoggingService("Audit", AuditLog.class).Info("Audit: " + r);
    }

    /** A copy of the records, oldest first. */
    public static List<Record> getRecords()
    {
        synchronized (RECORDS)
        {
            return Collections.unmodifiableList(new ArrayList<Record>(RECORDS));
        }
    }
}
