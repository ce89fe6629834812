/*
 * Implements Greeter without fields, so every result comes only from the arguments or from the
 * current thread's Acegi context. The two fail methods always throw, letting the tests see how an
 * IllegalArgumentException and an XPException reach the client.
 */
package com.bea.alui.remoting.ns;

import com.plumtree.openfoundation.util.XPException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import javax.activation.DataSource;
import javax.mail.util.ByteArrayDataSource;

import org.acegisecurity.Authentication;
import org.acegisecurity.context.SecurityContextHolder;

public class GreeterImpl implements Greeter {

    public String greet(String name) {
        return "Hello " + name;
    }

    public List<String> names(int count) {
        List<String> names = new ArrayList<String>();
        // count 3 gives name0, name1 and name2; zero or a negative count gives an empty list.
        for (int i = 0; i < count; i++) {
            names.add("name" + i);
        }
        return names;
    }

    public DataSource document(String text) {
        try {
            // The content type is always text/plain. UTF-8 is always available, so the catch only
            // satisfies the checked exception.
            return new ByteArrayDataSource(text.getBytes("UTF-8"), "text/plain");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public long checksum(DataSource data) throws IOException {
        // CheckedInputStream updates the CRC32 with every byte read, so reading to the end in
        // 4096-byte chunks yields the CRC32 of the whole content.
        CheckedInputStream in = new CheckedInputStream(data.getInputStream(), new CRC32());
        byte[] buffer = new byte[4096];
        while (in.read(buffer) != -1) {
            // the checksum takes every byte read
        }
        in.close();
        return in.getChecksum().getValue();
    }

    public void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    public void failOpenFoundation(String message) {
        throw new XPException(message);
    }

    public String caller() {
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        // Returns null when the thread holds no Authentication; the tests rely on this after the
        // holder is cleared.
        return auth == null ? null : auth.getName();
    }
}
