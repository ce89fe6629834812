/*
 * The remote contract the JMS tests call. It covers plain and list results, a DataSource as result
 * and as argument, two kinds of thrown exception, and the name of the calling user.
 */
package com.bea.alui.remoting.ns;

import java.io.IOException;
import java.util.List;

import javax.activation.DataSource;

/** The service the JMS tests export and call. */
public interface Greeter {

    String greet(String name);

    List<String> names(int count);

    DataSource document(String text);

    long checksum(DataSource data) throws IOException;

    void fail(String message);

    void failOpenFoundation(String message);

    String caller();
}
