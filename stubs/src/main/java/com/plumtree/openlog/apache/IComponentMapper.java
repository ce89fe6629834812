// Stand-in for the outside openlog library: IComponentMapper, which names the openlog component
// that a commons-logging category (a class name) is logged under.
package com.plumtree.openlog.apache;

public interface IComponentMapper
{
	String classNameToComponentName(String className);
}
