/*
 * Tests CFlow and CFlowField together: fields stored by type, values read as numbers, the exporter
 * address exposed as type -1, and Java serialization through an in-memory buffer.
 */
package rs.ac.bg.rcub.netflow.collector.cflow;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class CFlowTest {

	/**
	 * The cast keeps the low 8 bits, so 0xC3 is stored as byte -61 and reads back as 195.
	 */
	private static byte[] b(int... v) {
		byte[] r = new byte[v.length];
		for (int i = 0; i < v.length; i++)
			r[i] = (byte) v[i];
		return r;
	}

	@Test
	public void storesFieldsByType() {
		CFlow flow = new CFlow();
		CFlowField f = new CFlowField((short) 8, b(10, 0, 0, 1));
		flow.putField(f);
		// The test expects a field with a null value to be dropped, so the count stays 1 and type
		// 9 reads as null.
		flow.putField(new CFlowField((short) 9, null));
		assertSame(f, flow.getField((short) 8));
		assertArrayEquals(b(10, 0, 0, 1), flow.get((short) 8));
		assertEquals(1, flow.getFields().size());
		assertNull(flow.get((short) 9));
	}

	@Test
	public void readsValuesAsUnsignedBigEndianNumbers() {
		CFlow flow = new CFlow();
		flow.putField(new CFlowField((short) 4, b(6)));
		flow.putField(new CFlowField((short) 7, b(0xC3, 0x50)));
		// A 1 in the fourth of eight bytes gives 1 << 32 = 4294967296, which is beyond the int
		// range.
		flow.putField(new CFlowField((short) 2, b(0, 0, 0, 1, 0, 0, 0, 0)));
		assertEquals(Short.valueOf((short) 6), flow.getShort((short) 4));
		assertEquals(Integer.valueOf(50000), flow.getInt((short) 7));
		assertEquals(Long.valueOf(4294967296L), flow.getLong((short) 2));
		// A type that was never put reads as null from every typed getter, not as zero.
		assertNull(flow.getShort((short) 5));
		assertNull(flow.getInt((short) 5));
		assertNull(flow.getLong((short) 5));
	}

	@Test
	public void exporterAddressIsPseudoFieldMinusOne() {
		CFlow flow = new CFlow();
		// Before setExporterAddress is called, type -1 is absent like any other type.
		assertNull(flow.getField((short) -1));
		assertNull(flow.getInt((short) -1));
		flow.setExporterAddress(b(127, 0, 0, 1));
		assertArrayEquals(b(127, 0, 0, 1), flow.getField((short) -1).getValue());
		assertArrayEquals(b(127, 0, 0, 1), flow.get((short) -1));
		assertEquals(Integer.valueOf(2130706433), flow.getInt((short) -1));
		assertEquals(Long.valueOf(2130706433L), flow.getLong((short) -1));
	}

	@Test
	public void serializationRoundTrip() throws Exception {
		CFlow flow = new CFlow();
		flow.putField(new CFlowField((short) 7, b(0xC3, 0x50)));
		flow.setExporterAddress(b(127, 0, 0, 1));
		flow.setRelativeTime(123456789L);
		CFlow read = roundTrip(flow);
		assertEquals(1, read.getFields().size());
		assertArrayEquals(b(0xC3, 0x50), read.get((short) 7));
		assertArrayEquals(b(127, 0, 0, 1), read.getExporterAddress());
		assertEquals(123456789L, read.getRelativeTime());
	}

	@Test
	public void serializationKeepsMissingExporterAndLongValues() throws Exception {
		CFlow flow = new CFlow();
		// Two hundred zero bytes check that a value far longer than eight bytes keeps its length.
		flow.putField(new CFlowField((short) 82, new byte[200]));
		CFlow read = roundTrip(flow);
		assertEquals(200, read.getField((short) 82).getLength());
		// An exporter address that was never set stays null after reading.
		assertNull(read.getExporterAddress());
	}

	private static CFlow roundTrip(CFlow flow) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The stream is closed before toByteArray is called so that no buffered bytes are left
		// out.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(flow);
		}
		return (CFlow) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}
}
