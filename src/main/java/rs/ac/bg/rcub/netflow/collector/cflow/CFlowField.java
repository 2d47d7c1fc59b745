/*
 * Holds one flow field as a type number and its raw bytes; the int and short getters truncate the
 * unsigned big-endian long.
 */
package rs.ac.bg.rcub.netflow.collector.cflow;

public class CFlowField {

	private short type;
	private byte[] value;

	public CFlowField(short type, byte[] value) {
		this.type = type;
		this.value = value;
	}

	public short getType() {
		return type;
	}

	public byte[] getValue() {
		return value;
	}

	public int getLength() {
		return value.length;
	}

	public Short getValueAsShort() {
		return (short) getValueAsLong().longValue();
	}

	public Integer getValueAsInteger() {
		return (int) getValueAsLong().longValue();
	}

	// unsigned, in network byte order (big-endian)
	public Long getValueAsLong() {
		long v = 0;
		for (int i = 0; i < value.length; i++) {
			// The mask stops sign extension: {0xC3, 0x50} gives 195, then 195 << 8 | 80 = 50000.
			v = (v << 8) | (value[i] & 0xFF);
		}
		return v;
	}
}
