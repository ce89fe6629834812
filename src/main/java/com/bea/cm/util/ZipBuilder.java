/*
 * Collects named character sources and writes them as entries of a ZIP archive held in memory,
 * returned as a byte array. Entries are written in the order they were added, each as text copied
 * line by line.
 */
package com.bea.cm.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipBuilder
{

	private List<ReaderZipEntry> entries = new ArrayList<ReaderZipEntry>();

	public void addEntryReader( Reader reader, String filename )
	{
		entries.add( new ReaderZipEntry( reader, filename ) );
	}

	public byte[] buildZipBytes() throws IOException
	{

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		ZipOutputStream zip = new ZipOutputStream( buffer );
		PrintWriter zipWriter = new PrintWriter( zip );

		for( ReaderZipEntry e : entries )
		{
			// Entry names must be unique; ZipOutputStream rejects a repeated name with a
			// ZipException.
			zip.putNextEntry( e );

			transferContent( e.getReader(), zipWriter );
			
			zip.closeEntry();
		}

		// Closing writes the archive's central directory; the buffer holds a complete ZIP only
		// after this.
		zip.close();
		
		return buffer.toByteArray();
	}

	/**
	 * Lines are rewritten with println, so line endings become the platform separator and the last
	 * line always ends with one. The text is encoded in the platform default charset. The flush
	 * pushes the writer's buffered text into the current entry before closeEntry. The reader is
	 * left open for its owner.
	 */
	private static void transferContent( Reader tmp, PrintWriter zipWriter ) throws IOException
	{
		BufferedReader r = new BufferedReader( tmp );
		
		String line;
		while( ( line = r.readLine() ) != null )
		{
			zipWriter.println( line );
		}
		zipWriter.flush();
	}

	/**
	 * Carries its Reader alongside the entry name, so buildZipBytes can pass the same object to
	 * putNextEntry and then read its content.
	 */
	private class ReaderZipEntry extends ZipEntry
	{

		private Reader reader;

		public ReaderZipEntry( Reader reader, String name )
		{
			super( name );
			this.reader = reader;
		}

		public Reader getReader()
		{
			return this.reader;
		}

	}

}
