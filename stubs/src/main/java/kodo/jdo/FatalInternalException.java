/*
 * Stands in for the kodo.* JDO layer's internal-error exception: thrown by the hand-enhanced
 * entities' jdo* state methods, which this replacement never drives (it uses the pc* contract).
 */
package kodo.jdo;

public class FatalInternalException extends RuntimeException
{
    public FatalInternalException()
    {
        super("JDO state call on an entity that is driven through the persistence kernel");
    }
}
