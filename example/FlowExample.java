/*
 * Three fields, an exporter address and a relative time go through Java serialization using only
 * in-memory byte arrays, so the output shows what CFlow keeps across the round trip.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;

import rs.ac.bg.rcub.netflow.collector.cflow.CFlow;
import rs.ac.bg.rcub.netflow.collector.cflow.CFlowField;

// Builds a flow, writes it with Java serialization, reads it back and prints it.
public class FlowExample {

	public static void main(String[] args) throws Exception {
		CFlow flow = new CFlow();
		flow.putField(new CFlowField((short) 4, new byte[] { 6 }));
		// Two bytes read big-endian and unsigned give 195 * 256 + 80 = 50000.
		flow.putField(new CFlowField((short) 7, new byte[] { (byte) 0xC3, 0x50 }));
		// Reads as 5 * 256 + 220 = 1500.
		flow.putField(new CFlowField((short) 1, new byte[] { 0, 0, 5, (byte) 0xDC }));
		flow.setExporterAddress(new byte[] { 127, 0, 0, 1 });
		flow.setRelativeTime(60000L);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream flushes it, so the buffer holds every byte before toByteArray is
		// called.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(flow);
		}
		CFlow read = (CFlow) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

		for (CFlowField f : read.getFields().values()) {
			// The fields come out in whatever order getFields holds them.
			System.out.println("field " + f.getType() + " = " + f.getValueAsLong());
		}
		// With four address bytes this prints 127.0.0.1.
		System.out.println("exporter " + InetAddress.getByAddress(read.getExporterAddress()).getHostAddress());
		System.out.println("relative time " + read.getRelativeTime());
	}
}
