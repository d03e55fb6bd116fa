package com.sollario.fonts.ttf;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class FontFileReader {
	public byte data[];
	public int size;
	public int position;

	public static TTFFile parseTtf(InputStream input) throws IOException
	{
		TTFFile ttfFile = new TTFFile();
		FontFileReader reader = new FontFileReader();
		ByteArrayOutputStream queue = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int bytesRead;
		// Copies the stream into memory in 4096-byte chunks so that later seeks can jump to any
		// table offset.
		while (-1 != (bytesRead = input.read(buf)))
			queue.write(buf, 0, bytesRead);
		reader.data = queue.toByteArray();
		reader.size = reader.data.length;
		reader.position = 0;
		ttfFile.reader = reader;

		// skip version, usually
		// 0x00010000
		reader.readUnsignedByte();
		reader.readUnsignedByte();
		reader.readUnsignedByte();
		reader.readUnsignedByte();

		// numTables is the big-endian short at offset 4. Skipping the next three shorts leaves the
		// cursor at 12, where the directory starts.
		int numTables = ttfFile.reader.readUShort();

		// don't care about rest of header

		reader.seek(reader.position + 3 * 2);

		ttfFile.tables = new HashMap<TTFTableName, TTFDirTabEntry>();

		TTFDirTabEntry[] tables = new TTFDirTabEntry[numTables];

		// Each directory entry is 16 bytes: a four-byte tag, a checksum that is skipped, then the
		// absolute offset and the length.
		for (int i = 0; i < numTables; i++) {
			tables[i] = new TTFDirTabEntry();
			FontFileReader tableReader = ttfFile.reader;
			tables[i].tag[0] = tableReader.readByte();
			tables[i].tag[1] = tableReader.readByte();
			tables[i].tag[2] = tableReader.readByte();
			tables[i].tag[3] = tableReader.readByte();
			tableReader.seek(tableReader.position + 4); // don't care about checksum
			tables[i].offset = tableReader.readUInt32();
			tables[i].bytesToUpload = tableReader.readUInt32();

			// ISO-8859-1 maps each tag byte to exactly one char, so the bytes 'n','a','m','e'
			// become "name" and match NAME_TABLE.
			String name = new String(tables[i].tag, "ISO-8859-1");
			ttfFile.tables.put(new TTFTableName(name), tables[i]);
		}

		// Records where the directory ends, 12 + 16 * numTables, as a length with offset 0. For
		// example, 10 tables gives 172.
		ttfFile.tables.put(TTFTableName.TABLE_DIRECTORY, new TTFDirTabEntry(ttfFile.reader.position));

		FontFileReader in = ttfFile.reader;
		TTFDirTabEntry nameTableDirEntry = ttfFile.tables.get(TTFTableName.NAME_TABLE);

		if (nameTableDirEntry != null) {
			// Skips the two-byte format field, so startOffset points at the record count.
			in.seek(nameTableDirEntry.offset + 2);
		}
		
		int startOffset = in.position;
		int numRecords = in.readUShort();
		// The storage offset is relative to the table start, which is startOffset - 2. For a table
		// at 1000 with 2 records, the stored value 30 gives 30 + 1002 - 2 = 1030.
		int storageOffsetStart = in.readUShort() + startOffset - 2;

		for (int j = 0; j < numRecords; j++) {
			// Records are 12 bytes long and begin 6 bytes into the table. The cursor is reset on
			// each pass because reading a string moves it into the storage area.
			in.seek(startOffset + 4 + 12 * j);
			int platformID = in.readUShort();
			int encodingID = in.readUShort();
			int languageID = in.readUShort();
			int nameID = in.readUShort();
			int length = in.readUShort();
			if ((platformID == 1 || platformID == 3)
					&& (encodingID == 0 || encodingID == 1)) {
				// strOffset is an offset to the start of the name string,
				// relative to the start of the storage area
				int strOffset = in.readUShort();
				
				// Find string pointed to
				in.seek(storageOffsetStart + strOffset);
				
				// Read a platform-specific name

				String s;
				if (platformID == 3) {
					if (length + in.position > in.size)
						throw new EOFException("Reached EOF, file size=" + in.size);
					byte[] bytes = new byte[length];
					System.arraycopy(in.data, in.position, bytes, 0, length);
					in.position += length;
					s = new String(bytes, "UTF-16BE");
				} else {
					// standardise Mac encoding as ISO-8859-1 so decoding works
					// more predictably
					if (length + in.position > in.size)
						throw new EOFException("Reached EOF, file size=" + in.size);
					byte[] bytes = new byte[length];
					System.arraycopy(in.data, in.position, bytes, 0, length);
					in.position += length;
					// A Mac record whose first byte is zero is read as UTF-16BE. Otherwise each
					// byte is read as one ISO-8859-1 char.
					String encoding = (length > 0 && bytes[0] == 0) ? "UTF-16BE"
							: "ISO-8859-1";
					s = new String(bytes, encoding);
				}

				switch (nameID) {
				case 0:
					// store copyright notice
					if (ttfFile.copyright.length() == 0)
						ttfFile.copyright = s;
					break;
				case 1:
					// add family (without duplicates)
					ttfFile.familyNames.add(s);
					break;
				case 2:
					if (ttfFile.subfamily.length() == 0)
						ttfFile.subfamily = s;
					break;
				case 4:
					// store full name
					if (ttfFile.fullName.length() == 0 || platformID == 3
							&& languageID == 1033)
						ttfFile.fullName = s;
					break;
				case 6:
					// store PS name
					if (ttfFile.postScriptName.length() == 0)
						ttfFile.postScriptName = s;
					break;
				case 16:
					// add typographic family (without duplicates)
					ttfFile.familyNames.add(s);
					break;
				}
			}
		}
		
		return ttfFile;
	}
	
	public final byte readByte() throws EOFException {
		// Returns the signed byte and allows reads only at positions 0 to size - 1.
		if (this.position >= this.size)
			throw new EOFException("Reached EOF, file size=" + this.size);
		else
			return this.data[this.position++];
	}

	/**
	 * Read an unsigned byte.
	 * @throws EOFException If end of file reached.
	 */
	public final int readUnsignedByte() throws EOFException {
		int ret = this.readByte();
		// Maps a negative signed byte into 0..255. For example, -1 becomes 255.
		if (ret < 0)
			ret += 0x100;
		return ret;
	}

	public final long readUInt32() throws EOFException {
		// Combines four bytes big-endian in a long so high values stay positive. For example, FF
		// FF FF FF gives 4294967295.
		return ((((((long) this.readUnsignedByte() << 8) + this.readUnsignedByte()) << 8)
				+ this.readUnsignedByte()) << 8) + this.readUnsignedByte();
	}

	public final int readUShort() throws EOFException {
		// Big-endian: bytes 0x01 0x02 give 258.
		return (this.readUnsignedByte() << 8) + this.readUnsignedByte();
	}

	/**
	 * Seek to the specified offset.
	 * @throws EOFException If offset > file size or < 0, EOF reached.
	 */
	public final void seek(long posn) throws EOFException {
		// Seeking exactly to size is allowed. Only the next read there throws.
		if (posn > this.size || posn < 0)
			throw new EOFException("Reached EOF, file size=" + this.size
					+ " offset=" + posn);
		else
			this.position = (int) posn;
	}
}
