/*
 * Holds one flow record as field values keyed by field type, plus an exporter address and a time
 * value, and serializes them by hand in a compact binary layout. Field type -1 stands for the
 * exporter address: getField, get, getInt and getLong answer it from that address. writeExternal
 * and readExternal must keep the same order: count, per-field length, type and bytes, address
 * length and bytes, then time.
 */
package rs.ac.bg.rcub.netflow.collector.cflow;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Iterator;

import rs.ac.bg.rcub.netflow.collector.CollectionFlow;

public class CFlow extends CollectionFlow implements Externalizable {

	private static final long serialVersionUID = 1L;
	/**
	 * Keyed by each field's type, so putting a second field of the same type replaces the first.
	 */
	private HashMap<Short, CFlowField> fields = new HashMap<>();
	private byte[] exporterAddr;
	private long relativeTime;
	
	public void putField(CFlowField field) {
		// Fields with a null value are dropped, so a later lookup of that type returns null.
		if(field.getValue() != null)
			fields.put(field.getType(), field);
	}
	
	public CFlowField getField(short fieldID) {
		if(fieldID == -1) {
			if(this.exporterAddr != null)
				return new CFlowField((short) -1, this.exporterAddr);
			else
				return null;
		}
		else
			return fields.get(fieldID); 
	}

	public HashMap<Short, CFlowField> getFields() {
		return fields;
	}

	public byte[] getExporterAddress() {
		return exporterAddr;
	}

	public void setExporterAddress(byte[] ip) {
		this.exporterAddr = ip;
	}
	
	public long getRelativeTime() {
		return relativeTime;
	}

	public void setRelativeTime(long unix) {
		this.relativeTime = unix;
	}

	/**
	 * Returns the raw value bytes, or null when the type is absent.
	 */
	public byte[] get(short fieldID) {
		if(fieldID == -1) {
			return this.exporterAddr;
		}

		CFlowField f = fields.get(fieldID);
		
		if (f == null) {
			return null;
		}
		
		return f.getValue();			
	}
	
	public Short getShort(short fieldID) {
		
		CFlowField f = fields.get(fieldID);
		
		if (f == null) {
			return null;
		}
		
		return f.getValueAsShort();			
	}
	
	public Integer getInt(short fieldID) {
		
		CFlowField f = fields.get(fieldID);
		// For type -1 a field wrapping the exporter address replaces any map entry.
		if(fieldID == -1 && this.exporterAddr != null)
			f = new CFlowField((short) -1, this.exporterAddr);
		
		if (f == null) {
			return null;
		}
		
		return f.getValueAsInteger();			
	}
	
	public Long getLong(short fieldID) {

		CFlowField f = fields.get(fieldID);
		if(fieldID == -1 && this.exporterAddr != null)
			f = new CFlowField((short) -1, this.exporterAddr);
		
		if (f == null) {
			return null;
		}
		
		return f.getValueAsLong();			
	}
	
	public void writeExternal(ObjectOutput out) throws IOException {
		// Count and lengths go out as single bytes, so only their low eight bits are kept.
		out.writeByte(fields.size());
		
		for (Iterator<Short> iterator = fields.keySet().iterator(); iterator
				.hasNext();) {
			CFlowField f = fields.get(iterator.next());
		
			int l = f.getLength();
			
			// each field: length byte, type short, then the value bytes
			out.writeByte(l);
			out.writeShort(f.getType());
			
			for (int i = 0; i < l; i++) {
				out.writeByte(f.getValue()[i]);				
			}
		}
		
		// A null address is written as length zero.
		int addrLength = exporterAddr == null ? 0 : exporterAddr.length;
		out.writeByte(addrLength);
		
		for (int i = 0; i < addrLength; i++) {
			out.writeByte(exporterAddr[i]);
		}
		
		out.writeLong(relativeTime);
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {

		// Replaces the map rather than clearing it, so fields added before reading are discarded.
		fields = new HashMap<Short, CFlowField>();
		
		int fieldsSize = in.readUnsignedByte();
		
		int fieldLength;
		short fieldType; 
		CFlowField f;
		
		byte[] fieldValue = null;
		
		for (int j = 0; j < fieldsSize; j++) {
			fieldLength = in.readUnsignedByte();
			fieldType = in.readShort();
		
			fieldValue = new byte[fieldLength];
			
			for (int i = 0; i < fieldLength; i++) {
				fieldValue[i] = in.readByte();				
			}
			
			f = new CFlowField(fieldType, fieldValue);
			
			fields.put(f.getType(), f);
		}
		
		int addrLength = in.readByte();
		
		// Length zero reads back as a null address, matching writeExternal.
		exporterAddr = addrLength == 0 ? null : new byte[addrLength];
		
		for (int i = 0; i < addrLength; i++) {
			exporterAddr[i] = in.readByte();
		}
		
		relativeTime = in.readLong();
		
	}
}
