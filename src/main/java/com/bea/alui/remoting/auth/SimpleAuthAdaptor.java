package com.bea.alui.remoting.auth;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.acegisecurity.Authentication;
import org.acegisecurity.AuthenticationException;
import org.acegisecurity.BadCredentialsException;

/** 
 * This class provides a basic pair of methods to support Acegi Security Authentication
 * serialization/deserialization through java serialization.
 */
public class SimpleAuthAdaptor  implements IAuthAdaptor
{
    /** The classes an Acegi username/password authentication is written with; no other class is read. */
    private static final Set AUTH_CLASSES = new HashSet(Arrays.asList(new String[] {
        "org.acegisecurity.providers.UsernamePasswordAuthenticationToken",
        "org.acegisecurity.providers.AbstractAuthenticationToken",
        "[Lorg.acegisecurity.GrantedAuthority;",
        "org.acegisecurity.GrantedAuthorityImpl",
        "org.acegisecurity.userdetails.User",
        "org.acegisecurity.ui.WebAuthenticationDetails"}));

    /**
     * Takes a string and interprets it as a serialized 
     * Acegi auth.
     */
    public Authentication interpretCredential(String opaqueCred) throws AuthenticationException 
	{
	    try
        {
	        if(opaqueCred == null)
	        {
	            return null;
	        }
	        
            // ISO-8859-1 maps every char back to exactly one byte
            ByteArrayInputStream buffer = new ByteArrayInputStream(opaqueCred.getBytes(StandardCharsets.ISO_8859_1));
            ObjectInputStream objStream = new ObjectInputStream(buffer)
            {
                protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                {
                    if(!AUTH_CLASSES.contains(desc.getName()))
                    {
                        throw new InvalidClassException(desc.getName(), "not an authentication class");
                    }
                    return super.resolveClass(desc);
                }
            };
            return (Authentication) objStream.readObject();
            
        }
        catch(ClassNotFoundException notFoundExc)
        {
            throw new BadCredentialsException(notFoundExc.getMessage(), notFoundExc);
        }
	    catch(IOException ioExc)
	    {
	        throw new BadCredentialsException(ioExc.getMessage(), ioExc);
	    }	    
	}
	
	/**
	 * Allows us to serialize an authentication -- object streams are used to be simpler
	 * though the strings get larger than they need to be.
	 */
	public String encodeCredential(Authentication auth)throws AuthenticationException 
	{
	    try
        {
	        if(auth == null)
	        {
	            return null;
	        }
	        
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            ObjectOutputStream objStream = new ObjectOutputStream(buffer);        
            objStream.writeObject(auth);		
            objStream.flush();
            buffer.flush();
            objStream.close();
            buffer.close();
            
            // ISO-8859-1 keeps every byte of the serialized form intact
            return new String(buffer.toByteArray(), StandardCharsets.ISO_8859_1);
        }
	    catch(IOException ioExc)
	    {
	        throw new BadCredentialsException(ioExc.getMessage(), ioExc);
	    }	    
        
	}
}
