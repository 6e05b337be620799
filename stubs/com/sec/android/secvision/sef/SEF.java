/*
 * Stand-in for the SEF reader library that no registry serves: a small working reader of the SEF
 * trailer at the end of a JPEG, with only the members that this project calls. Numbers in the
 * trailer are little-endian. The file ends with the SEFH block, a u32 giving that block's size and
 * the bytes "SEFT". The SEFH block is "SEFH", a u32 version, a u32 count and count entries of u16 0,
 * u16 data type, u32 offset (from the start of the entry's data block to the start of the SEFH
 * block) and u32 size (of the whole data block). A data block is u16 0, u16 data type, u32 name
 * length, the name in ASCII and then the payload.
 */
package com.sec.android.secvision.sef;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SEF {

	/** Where an entry's payload lies in the file. */
	public static class SEFDataPosition {
		public long offset;
		public int length;
		int type;
		String name;
	}

	public static boolean hasDataType(String path, int type) {
		for (SEFDataPosition entry : entriesOrNone(path)) {
			if (entry.type == type)
				return true;
		}
		return false;
	}

	public static int getSEFDataCount(String path) {
		return entriesOrNone(path).size();
	}

	public static SEFDataPosition getSEFDataPosition(String path, String name) {
		return find(entriesOrNone(path), name);
	}

	/** Null when no entry has that name; IOException when the file cannot be read. */
	public static byte[] getSEFData(String path, String name) throws IOException {
		if (path == null)
			return null;
		SEFDataPosition entry = find(readEntries(path), name);
		if (entry == null)
			return null;
		try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
			byte[] data = new byte[entry.length];
			file.seek(entry.offset);
			file.readFully(data);
			return data;
		}
	}

	private static SEFDataPosition find(List<SEFDataPosition> entries, String name) {
		for (SEFDataPosition entry : entries) {
			if (entry.name.equals(name))
				return entry;
		}
		return null;
	}

	private static List<SEFDataPosition> entriesOrNone(String path) {
		try {
			return path == null ? new ArrayList<>() : readEntries(path);
		} catch (IOException e) {
			return new ArrayList<>();
		}
	}

	/** The entries of the trailer, none when the file has no trailer. */
	private static List<SEFDataPosition> readEntries(String path) throws IOException {
		List<SEFDataPosition> entries = new ArrayList<>();
		if (!new File(path).isFile())
			throw new IOException("Cannot read " + path);
		try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
			long length = file.length();
			if (length < 8)
				return entries;
			ByteBuffer tail = read(file, length - 8, 8);
			int headerSize = tail.getInt();
			if (!"SEFT".equals(ascii(tail, 4)) || headerSize < 12 || headerSize > length - 8)
				return entries;
			long headerStart = length - 8 - headerSize;
			ByteBuffer header = read(file, headerStart, headerSize);
			if (!"SEFH".equals(ascii(header, 4)))
				return entries;
			header.getInt();
			int count = header.getInt();
			for (int i = 0; i < count && header.remaining() >= 12; i++) {
				header.getShort();
				header.getShort();
				long blockStart = headerStart - (header.getInt() & 0xffffffffL);
				int blockSize = header.getInt();
				ByteBuffer block = read(file, blockStart, 8);
				block.getShort();
				SEFDataPosition entry = new SEFDataPosition();
				entry.type = block.getShort() & 0xffff;
				int nameLength = block.getInt();
				entry.name = ascii(read(file, blockStart + 8, nameLength), nameLength);
				entry.offset = blockStart + 8 + nameLength;
				entry.length = blockSize - 8 - nameLength;
				entries.add(entry);
			}
		}
		return entries;
	}

	private static ByteBuffer read(RandomAccessFile file, long position, int size) throws IOException {
		byte[] bytes = new byte[size];
		file.seek(position);
		file.readFully(bytes);
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static String ascii(ByteBuffer buffer, int size) {
		byte[] bytes = new byte[size];
		buffer.get(bytes);
		return new String(bytes, StandardCharsets.US_ASCII);
	}
}
