// Stand-in for the outside openkernel library: IOKLogComponent, a named logging component of a
// log service (IOKLogService.GetComponent).
package com.plumtree.openkernel.log;

public interface IOKLogComponent
{
}
