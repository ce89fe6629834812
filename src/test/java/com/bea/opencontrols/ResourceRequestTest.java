/*
 * Tests that a WebResource request named by its "r" parameter streams a classpath file through
 * either the faces phase listener or the servlet, and answers 404 with no body for parent segments
 * (with forward slashes or backslashes) and for unknown files. Two more tests cover references: a
 * page reference drops the session path parameter, and an image server reference leaves the local
 * file closed. Request builds a fresh FakeFaces for each call, so no response state carries over
 * between checks.
 */
package com.bea.opencontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.faces.event.PhaseId;

import org.junit.Test;

/**
 * WebResource requests stream a file from the classpath folder "resources" (through the faces
 * phase listener or the plain servlet) and refuse paths that climb out of it.
 */
public class ResourceRequestTest
{
	/**
	 * Classpath path of the script whose exact text and headers the streaming tests expect back.
	 */
	private static final String FILE = "/com/bea/opencontrols/test/hello.js";

	private static FakeFaces Request(String r)
	{
		FakeFaces f = new FakeFaces();
		f.requestURI = "/app/WebResource.jsf";
		f.params.put("r", r);
		return f;
	}

	private static void RunListener(FakeFaces f)
	{
		// The listener runs before the restore view phase, so it can finish the request before any
		// view is built.
		new ResourcePhaseListener().beforePhase(f.Phase(PhaseId.RESTORE_VIEW));
	}

	@Test
	public void phaseListenerStreamsTheClasspathFileAndEndsTheRequest() throws Exception
	{
		FakeFaces f = Request(FILE);
		RunListener(f);
		assertEquals("window.hello = function() { return \"hi\"; };\n", f.responseBytes.toString("UTF-8"));
		assertEquals("text/javascript", f.responseHeaders.get("Content-Type"));
		assertEquals("max-age=3600", f.responseHeaders.get("Cache-Control"));
		// A complete response tells faces to skip the rest of the lifecycle for this request.
		assertTrue(f.context.getResponseComplete());
	}

	@Test
	public void parentSegmentsAndUnknownFilesAreNotFound() throws Exception
	{
		// The ".." segment leads back to the same file, but it is still refused rather than
		// resolved.
		FakeFaces f = Request("/com/bea/opencontrols/test/../test/hello.js");
		RunListener(f);
		assertEquals(404, f.status);
		// A refused request writes no bytes at all.
		assertEquals(0, f.responseBytes.size());

		// In Java source "\\.." is one backslash and two dots, so this checks Windows-style parent
		// segments through the servlet.
		f = Request("/com/bea/opencontrols/test\\..\\test/hello.js");
		new ResourceServlet().service(f.request, f.response);
		assertEquals(404, f.status);

		f = Request("/com/bea/opencontrols/test/nothing.js");
		new ResourceServlet().service(f.request, f.response);
		assertEquals(404, f.status);
	}

	@Test
	public void referenceTakesThePageSuffixWithoutTheSessionPathParameter() throws Exception
	{
		FakeFaces f = new FakeFaces();
		// The ";jsessionid=..." path parameter is dropped, while ".jsf" is kept for the resource
		// URL; "img/a.gif" gains a leading slash and is URL-encoded to %2Fimg%2Fa.gif.
		f.requestURI = "/app/page.jsf;jsessionid=abc.node0";
		IXPPageContext page = XPPageContextFactory.GetFactory().GetPageContext(f.context);
		assertEquals("/app/WebResource.jsf?r=%2Fimg%2Fa.gif", XPResourceRequest.GetResourceRequest(page).GetReference("img/a.gif"));
	}

	@Test
	public void imageServerReferenceLeavesTheResourceFileClosed() throws Exception
	{
		Path dir = Files.createTempDirectory("res");
		Path file = Files.write(dir.resolve("a.gif"), new byte[] {1});
		FakeFaces f = new FakeFaces();
		f.initParams.put("com.bea.opencontrols.IMAGESERVER_URI", "http://images.example/");
		f.initParams.put("com.bea.opencontrols.EXTERNAL_RESOURCE_DIRECTORY", dir.toString());
		IXPPageContext page = XPPageContextFactory.GetFactory().GetPageContext(f.context);
		// With an image server configured, the reference is that URI followed by the file name.
		assertEquals("http://images.example/a.gif", XPResourceRequest.GetResourceRequest(page).GetReference("a.gif"));

		// no descriptor of this process is open on the file any more
		try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd")))
		{
			// Each entry under /proc/self/fd is a symbolic link to what it has open; a non-link
			// gives "null", which never equals the path.
			for (Path fd : fds)
				assertFalse(fd + " is open on " + file, file.toString().equals(String.valueOf(Files.isSymbolicLink(fd) ? Files.readSymbolicLink(fd) : null)));
		}
	}

	@Test
	public void servletStreamsTheClasspathFile() throws Exception
	{
		FakeFaces f = Request(FILE);
		new ResourceServlet().service(f.request, f.response);
		assertEquals(200, f.status);
		assertTrue(f.responseBytes.toString("UTF-8").startsWith("window.hello"));
	}
}
