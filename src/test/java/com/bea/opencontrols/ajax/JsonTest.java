/*
 * Round-trips values through XPJsonEncoder and XPJsonDecoder. A map decodes to an IXPDictionary
 * and a list to an IXPList, while numbers, booleans, null and dates come back with their Java
 * types. The encoder writes equal but separate containers in full and writes null in place of a
 * list nested inside itself. The decoder rejects unbalanced input with XPParseException.
 */
package com.bea.opencontrols.ajax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Event objects and mirrored data travel as JSON: what XPJsonEncoder writes, XPJsonDecoder reads
 * back.
 */
public class JsonTest
{
	@Test
	public void encodedObjectsDecodeToTheSameValues()
	{
		Map<String, Object> obj = new LinkedHashMap<String, Object>();
		// Quotes, a newline, a script end tag and a non-ASCII letter all have to survive the round
		// trip.
		obj.put("text", "It's \"quoted\"\n</script> caf\u00e9");
		obj.put("count", 42);
		obj.put("millis", 1700000000123L);
		obj.put("ratio", 0.25);
		obj.put("flag", Boolean.TRUE);
		obj.put("items", new ArrayList<Object>(Arrays.asList("a", 2, null)));
		Map<String, Object> inner = new LinkedHashMap<String, Object>();
		inner.put("when", new Date(86400000L));
		obj.put("inner", inner);

		String json = XPJsonEncoder.Encode(obj);
		// "</" is written as "<\/", so the JSON can sit inside an HTML script element without
		// closing it.
		assertTrue(json, json.contains("<\\/script>"));
		IXPDictionary back = (IXPDictionary) XPJsonDecoder.Decode(json);

		assertEquals(obj.get("text"), back.GetElement("text"));
		// 42 comes back as an Integer, and the millis value, too large for an int, as a Long.
		assertEquals(42, back.GetElement("count"));
		assertEquals(1700000000123L, back.GetElement("millis"));
		assertEquals(0.25, back.GetElement("ratio"));
		assertEquals(Boolean.TRUE, back.GetElement("flag"));
		IXPList items = (IXPList) back.GetElement("items");
		assertEquals(3, items.GetSize());
		assertEquals("a", items.GetElement(0));
		assertEquals(2, items.GetElement(1));
		assertNull(items.GetElement(2));
		// A Date decodes to an equal Date rather than to a number or a string.
		assertEquals(new Date(86400000L), ((IXPDictionary) back.GetElement("inner")).GetElement("when"));
	}

	@Test
	public void equalContainersAreEachWrittenAndOnlyACycleIsCut()
	{
		Map<String, Object> obj = new LinkedHashMap<String, Object>();
		obj.put("a", new ArrayList<Object>());
		obj.put("b", new ArrayList<Object>());
		// The two empty lists are equal, yet both are written, so a repeated value is not mistaken
		// for a cycle.
		assertEquals("{\"a\":[],\"b\":[]}", XPJsonEncoder.Encode(obj));

		ArrayList<Object> loop = new ArrayList<Object>();
		loop.add(loop);
		// The list contains itself, and that inner reference is written as null.
		assertEquals("[null]", XPJsonEncoder.Encode(loop));
	}

	@Test(expected = XPParseException.class)
	public void unterminatedObjectIsAParseError()
	{
		// The closing brace is missing.
		XPJsonDecoder.Decode("{\"a\":1");
	}
}
