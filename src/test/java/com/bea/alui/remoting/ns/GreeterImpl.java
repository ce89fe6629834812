package com.bea.alui.remoting.ns;

import com.plumtree.openfoundation.util.XPException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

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
        for (int i = 0; i < count; i++) {
            names.add("name" + i);
        }
        return names;
    }

    public DataSource document(String text) {
        try {
            return new ByteArrayDataSource(text.getBytes("UTF-8"), "text/plain");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    public void failOpenFoundation(String message) {
        throw new XPException(message);
    }

    public String caller() {
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        return auth == null ? null : auth.getName();
    }
}
