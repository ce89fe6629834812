// Stand-in for the proxy runtime's management API: the error codes of runtime failures.
package com.plumtree.runner.exceptions;

/** What went wrong; compared with ==. */
public final class RunnerErrorCode
{
    public static final RunnerErrorCode UNEXPECTED_DB_OPERATION = new RunnerErrorCode("UNEXPECTED_DB_OPERATION");
    public static final RunnerErrorCode VALIDATION_FAILURE = new RunnerErrorCode("VALIDATION_FAILURE");
    public static final RunnerErrorCode FILE_NOT_FOUND = new RunnerErrorCode("FILE_NOT_FOUND");
    public static final RunnerErrorCode FILE_MALFORMED = new RunnerErrorCode("FILE_MALFORMED");
    public static final RunnerErrorCode REMOTE_RESOURCE_REQUEST_TIMEOUT = new RunnerErrorCode("REMOTE_RESOURCE_REQUEST_TIMEOUT");

    private final String name;

    private RunnerErrorCode(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }
}
