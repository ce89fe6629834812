/*
 * Stands in for the schema subsystem when the filesystem backend is used. It can be initialized
 * and reports that state, but every bind or search fails with a NamingException, so callers get an
 * error rather than data.
 */
package com.bea.alui.directory.backend.filesystem;

import com.bea.alui.directory.backend.IBackend;
import com.bea.alui.directory.backend.auth.AuthenticationBackend;
import com.bea.alui.ldap.server.Config;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.log.IOKLogger;

import java.util.Map;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.directory.shared.ldap.filter.ExprNode;
import org.apache.directory.shared.ldap.name.LdapDN;

/**
 * Nullifies query operations to the schema subsystem when using the filesystem
 * backend.
 */
public class SchemaBackend implements IBackend {

  private final IOKLogger logger = Config
      .getLogger(AuthenticationBackend.class);

  private boolean isInitialized = false;

  /**
   * Creates a new instance of <code>SchemaBackend</code>.
   */
  public SchemaBackend () {
  }

  /**
   * Creates a new instance of <code>SchemaBackend</code> with the specified
   * PT context.
   * 
   * @param ctx the PT context representing the application state.
   * @throws NamingException if the instance could not be created.
   */
  public SchemaBackend (IOKContext ctx) throws NamingException {
    this();
    // Calling init here means an instance built with a context reports isInitialized() as true at
    // once.
    init(ctx);
  }

  /**
   * {@inheritDoc}
   */
  public void init (Object ctx) throws NamingException {
    // The context argument is not used, so calling init with any object, including null, marks the
    // backend ready.
    isInitialized = true;
    logger.Action("Schema subsystem initialized with filesystem backend.");

  }

  /**
   * {@inheritDoc}
   */
  public boolean isInitialized () {
    return isInitialized;
  }

  /**
   * {@inheritDoc}
   */
  public void destroy () {
    // Nothing to do here.

  }

  /**
   * Throws a <code>NamingException</code> when called.
   */
  public int bind (LdapDN principal, Object credentials, Object controls, Map env)
      throws NamingException {
    // This always fails: no credentials are checked and no result code is returned.
    throw new NamingException(
        "Invalid Backend for bind() operation.");
  }

  /**
   * Throws a <code>NamingException</code> when called.
   */
  public NamingEnumeration<SearchResult> search (LdapDN base, ExprNode filter,
      SearchControls searchCtls, Map env) throws NamingException {
    // This always fails, so a schema search routed here shows up as an error rather than an empty
    // result.
    throw new NamingException(
        "Invalid Backend for search() operation.");
  }
}
