package com.novell.rbs;

import java.io.ByteArrayOutputStream;
import java.util.StringTokenizer;

/**
 * The DER encoding of an ASN.1 OBJECT IDENTIFIER given in dotted form, as stored with each schema
 * definition: tag 0x06, the length, then the arcs in base 128 with the first two joined as
 * 40 * first + second.
 */
public class ASNOne
{
	private byte[] asn1;

	public ASNOne(String dottedOid)
	{
		StringTokenizer arcs = new StringTokenizer(dottedOid, ".");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		writeArc(body, Long.parseLong(arcs.nextToken()) * 40 + Long.parseLong(arcs.nextToken()));
		while (arcs.hasMoreTokens())
			writeArc(body, Long.parseLong(arcs.nextToken()));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x06);
		// lengths from 128 to 255 take the long form with one length byte
		if (body.size() > 0x7F)
			out.write(0x81);
		out.write(body.size());
		byte[] bytes = body.toByteArray();
		out.write(bytes, 0, bytes.length);
		asn1 = out.toByteArray();
	}

	/**
	 * Writes the arc in groups of seven bits, high group first; every byte but the last has bit
	 * 0x80 set.
	 */
	private static void writeArc(ByteArrayOutputStream out, long arc)
	{
		int shift = 0;
		while ((arc >> (shift + 7)) != 0)
			shift += 7;
		for (; shift > 0; shift -= 7)
			out.write((int) ((arc >> shift) & 0x7F) | 0x80);
		out.write((int) (arc & 0x7F));
	}

	public byte[] getAsn1()
	{
		return asn1;
	}
}
