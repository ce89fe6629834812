/*
 * Builds Atom objects around one feed, one entry and one content instance, all created in the
 * constructor. createFeed fills the shared feed, and createEntry fills the shared entry and
 * appends it to the feed's entries. createContent fills the shared content and attaches it to that
 * entry, and createLink adds links to that entry. The author, category and generator builders
 * return fresh objects that the caller must attach.
 */
package com.bea.alui.remoting.format.atom.util;

import com.bea.alui.remoting.format.atom.AuthorType;
import com.bea.alui.remoting.format.atom.CategoryType;
import com.bea.alui.remoting.format.atom.ContentType;
import com.bea.alui.remoting.format.atom.EntryType;
import com.bea.alui.remoting.format.atom.FeedType;
import com.bea.alui.remoting.format.atom.GeneratorType;
import com.bea.alui.remoting.format.atom.LinkType;
import com.bea.alui.remoting.format.atom.LinkTypeRel;

import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides utility methods to create JAXB based representation of ATOM data.
 *
 */
public class AluiAtomUtil {

  private static Log _log = LogFactory.getLog(AluiAtomUtil.class);
  protected ContentType content;
  protected EntryType entry;
  protected FeedType feed;

  public AluiAtomUtil() {
    feed = new FeedType();
    content = new ContentType();
    entry = new EntryType();
  }

  public FeedType getFeed() {
    return feed;
  }

  /**
   * Fills the shared feed with id "1", the current time and empty optional strings. It then sets a
   * generator whose url and version are empty.
   */
  public FeedType createAtomFormat() {
    FeedType feed = createFeed("1", "ExampleCorp", new GregorianCalendar(), "", "", "", "");
    GeneratorType gen = createGenerator("", "");
    feed.setGenerator(gen);
    return feed;
  }

  public FeedType createFeed(String id, String title,
      GregorianCalendar updated, String icon, String logo,
      String rights, String subTitle) {
    feed.setId(id);
    feed.setTitle(title);
    feed.setUpdated(updated);
    feed.setIcon(icon);
    feed.setLogo(logo);
    feed.setRights(rights);
    feed.setSubtitle(subTitle);
    return feed;
  }

  public AuthorType createAuthor(String email, String name, String url) {
    AuthorType auth = new AuthorType();
    auth.setEmail(email);
    auth.setName(name);
    auth.setUrl(url);
    return auth;
  }

  public CategoryType createCatagory(String term, String label, String scheme) {
    CategoryType category = new CategoryType();
    category.setTerm(term);
    category.setLabel(label);
    category.setScheme(scheme);
    return category;
  }

  /**
   * Items are appended, not replaced, so a second call extends the earlier body. contentList must
   * be non-null for addAll.
   */
  public ContentType createContent(List<String> contentList, String contentType) {
    content.setType(contentType);
    content.getContent().addAll(contentList);
    entry.setContent(content);
    return content;
  }

  public EntryType createEntry(String id, GregorianCalendar pubDt, GregorianCalendar updDt, String title) {
    entry.setId(id);
    entry.setPublished(pubDt);
    entry.setUpdated(updDt);
    entry.setTitle(title);
    // Each call appends the same entry object again, so two calls leave two references to one
    // entry, and both show the last values set.
    feed.getEntry().add(entry);
    return entry;
  }

  public GeneratorType createGenerator(String url, String version) {
    GeneratorType gen = new GeneratorType();
    gen.setUrl(url);
    gen.setVersion(version);
    return gen;
  }

  public LinkType createLink(String type, String href, LinkTypeRel relTp) {
    LinkType link = new LinkType();
    link.setRel(relTp);
    link.setType(type);
    link.setHref(href);
    // The link goes on the shared entry whether or not createEntry has run yet.
    entry.getLink().add(link);
    return link;
  }

}
