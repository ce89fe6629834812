// Stand-in for the outside openkernel library: IOKMappedPersistence, implemented by every
// repository component; it names the file the component is stored in.
package com.plumtree.openkernel.config;

public interface IOKMappedPersistence
{
	/** The base name of the component's file: the component lives in &lt;repository dir&gt;/&lt;source&gt;.xml. */
	String getSource();
}
