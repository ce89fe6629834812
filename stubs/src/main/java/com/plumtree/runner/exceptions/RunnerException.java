// Stand-in for the proxy runtime's management API: the runtime's failure exception.
package com.plumtree.runner.exceptions;

import javax.servlet.http.HttpServletRequest;

/** A runtime failure (unchecked). A concurrent edit has an org.hibernate.StaleStateException as cause. */
public class RunnerException extends RuntimeException
{
    private final RunnerErrorCode errorCode;

    public RunnerException(RunnerErrorCode errorCode, String message)
    {
        super(message);
        this.errorCode = errorCode;
    }

    public RunnerException(RunnerErrorCode errorCode, String message, Throwable cause)
    {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public RunnerErrorCode getErrorCode()
    {
        return errorCode;
    }

    /** The message shown to a user; the language argument is not used (messages are English). */
    public String getDisplayMessage(HttpServletRequest request, String language)
    {
        return getMessage();
    }

    /** Code, message and the messages of the causes. */
    public String getFullMessage()
    {
        StringBuilder sb = new StringBuilder(String.valueOf(errorCode)).append(": ").append(getMessage());
        for (Throwable t = getCause(); t != null && t != t.getCause(); t = t.getCause())
        {
            sb.append(" (").append(t.getClass().getName()).append(": ").append(t.getMessage()).append(")");
        }
        return sb.toString();
    }
}
